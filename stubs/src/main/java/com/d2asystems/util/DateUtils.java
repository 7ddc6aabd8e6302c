// Replacement of the maker's library written from its callers.
package com.d2asystems.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * The same instant with the milliseconds set to 0; null stays null.
     */
    public static Date stripMillis(Date date) {
        return date == null ? null : new Date(stripMillis(date.getTime()));
    }

    public static long stripMillis(long time) {
        return time - Math.floorMod(time, 1000L);
    }

    /**
     * Milliseconds from time until now.
     */
    public static long getElapsed(long time) {
        return System.currentTimeMillis() - time;
    }

    public static long getElapsed(Long time) {
        return getElapsed(time == null ? 0L : time.longValue());
    }

    /**
     * Elapsed milliseconds as "h:mm", or "h:mm:ss" with showSeconds; with showMillis ".SSS" is
     * added. A negative time counts as 0.
     */
    public static String formatElapsed(long elapsed, boolean showSeconds, boolean showMillis) {
        long ms = Math.max(0L, elapsed);
        long hours = ms / 3600000L;
        long minutes = (ms / 60000L) % 60L;
        long seconds = (ms / 1000L) % 60L;
        StringBuilder sb = new StringBuilder();
        sb.append(hours).append(':').append(minutes < 10 ? "0" : "").append(minutes);
        if (showSeconds || showMillis)
            sb.append(':').append(seconds < 10 ? "0" : "").append(seconds);
        if (showMillis) {
            long millis = ms % 1000L;
            sb.append('.').append(millis < 100 ? "0" : "").append(millis < 10 ? "0" : "").append(millis);
        }
        return sb.toString();
    }

    /**
     * True when both dates fall on the same calendar day in timeZone.
     */
    public static boolean isSameDay(TimeZone timeZone, Date date1, Date date2) {
        if (date1 == null || date2 == null)
            return false;
        Calendar c1 = getCalendar(timeZone, date1);
        Calendar c2 = getCalendar(timeZone, date2);
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when date2 falls on the calendar day after the day of date1 in timeZone.
     */
    public static boolean isNextDay(TimeZone timeZone, Date date1, Date date2) {
        if (date1 == null || date2 == null)
            return false;
        Calendar next = getCalendar(timeZone, date1);
        next.add(Calendar.DAY_OF_MONTH, 1);
        return isSameDay(timeZone, next.getTime(), date2);
    }

    private static Calendar getCalendar(TimeZone timeZone, Date date) {
        Calendar calendar = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : timeZone);
        calendar.setTime(date);
        return calendar;
    }
}
