package com.zenronor.pcclock;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Set the system clock through a native library.
 */
public class PCClock
   {
   // ------------------------------ FIELDS ------------------------------

   /**
    * Titleline name to put on executables.
    * Define title string & version only in one place to avoid
    * version skew.
    */
   private static final String titleString = "PCClock";

   /**
    * Titleline version to put on executable.
    * Define title string & version only in one place to avoid
    * version skew.
    */
   private static final String versionString = "7.5";

   /**
    * date of the version, used in the titleline on displays.
    * Define the release date and version number only in one place to avoid version skew.
    */
   private static final String dateReleased = "2006-03-07";


   /**
    * timezone for computing ms time
    */
   private static final TimeZone UTC = new SimpleTimeZone( 0, "UTC" );

   // ------------------------------ METHODS ------------------------------

   static
      {
      // Runs once when the class loads. Exiting here ends the whole JVM with status 1 before any
      // PCClock can be used.
      try
         {
         System.loadLibrary( "nativepcclock" );
         }
      catch ( Exception e )
         {
         System.out.println( "Unable to load nativepcclock.dll" );
         System.out.println( e.getMessage() );
         System.exit( 1 );
         }
      }

   /**
    * hook to native code to do the dirty work
    * <p/>
    * This method counts on an O/S specific native method to do all the real work.
    *
    * @param year year in position, AD e.g. 2002
    * @param month month of year 1..12
    * @param dayOfMonth day of month 1..31
    * @param hour     hour of day 0..23
    * @param minute   minute of hour 0..59
    * @param second   second of minute 0..59
    * @param ms       ms of second 0..999
    * @return 0 indicates it probably succeeded
    */
   private native int nativeSetClock( int year,
                                      int month,
                                      int dayOfMonth,
                                      int hour,
                                      int minute,
                                      int second,
                                      int ms );

   /**
    * set the system time.
    * <p/>
    * The date is split into its UTC fields.
    *
    * @param d date you want to insert.
    * @return false if failed.
    */
   public boolean setClock( Date d )
      {
      // A fixed UTC calendar yields UTC fields whatever the JVM's default time zone is.
      Calendar c = new GregorianCalendar( UTC );
      c.setTime( d );
      int year = c.get( Calendar.YEAR );
      // Calendar.MONTH is zero-based; adding 1 gives the 1..12 range the native method expects,
      // e.g. MARCH (2) becomes 3.
      int month = c.get( Calendar.MONTH ) + 1;
      int day = c.get( Calendar.DATE );
      int hour = c.get( Calendar.HOUR_OF_DAY );
      int minute = c.get( Calendar.MINUTE );
      int second = c.get( Calendar.SECOND );
      int ms = c.get( Calendar.MILLISECOND );
      try
         {
         // Only a native result of 0 counts as success; any other code gives false.
         return nativeSetClock( year, month, day, hour, minute, second, ms ) == 0;
         }
      catch ( Exception e )
         {
         // An exception from the native call is printed and turned into false rather than
         // rethrown.
         System.out.println( "Unable to access PCClock.nativeSetClock method in nativepcclock.dll." );
         System.out.println( e.getMessage() );
         return false;
         }
      }

   }
