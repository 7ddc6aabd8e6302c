/*
 * Keeps named sets of settings (profiles), each a Hashtable of key/value pairs, in one shared
 * instance that Storage saves to and restores from a single file. getInstance restores that
 * instance on first use, or starts an empty one and tries to save it if restoring fails. Each
 * accessor has two forms: one takes a profile name, and the other uses currentProfile and
 * delegates to it. Lookups on a profile that does not exist return null, false, zero or an empty
 * enumeration, but put creates the profile. Changes reach the file only when write is called.
 */
package com.valvaza.touchscreen;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.crypto.NoSuchPaddingException;

public class Profile implements Serializable
{
   /**
    * Null until the first getInstance; afterwards it is replaced either by the object that read
    * restores or by the fallback instance.
    */
   private static Profile profile = null;
   
   private static final String filename = "profile.dat";
   
   /**
    * Maps each profile name to its own Hashtable of settings; it is serialized together with
    * currentProfile.
    */
   private Hashtable profiles = new Hashtable();
   /**
    * Name used by the one-argument overloads; only get(String) checks it for null, and the others
    * pass it to Hashtable, which rejects a null key.
    */
   private String currentProfile = null;
      
   private Profile()
   {
   }
   
   public static synchronized Profile getInstance()
   {
      // The method is synchronized, so two threads cannot both see null here and build separate
      // instances.
      if (profile == null)
      {
         try
         {
            // On success, read assigns the static field itself.
            read();
         }
         catch (Exception e)
         {
            e.printStackTrace();
            
            // Reached when the file is missing or cannot be restored; the dialog and other callers
            // then start with no profiles.
            profile = new Profile();
            
            try
            {
               // A failed write is only printed, and the in-memory instance is still returned.
               profile.write();
            }
            catch (Exception ex)
            {
               ex.printStackTrace();
            }
         }
         
         // Picks the first key in Hashtable enumeration order, which is not insertion order, so
         // with several profiles the chosen one is arbitrary.
         if (profile.currentProfile == null && profile.profiles.size() > 0)
            profile.currentProfile = (String)profile.profiles.keys().nextElement();
      }
      
      return profile;
   }
   
   public void put(Hashtable config)
   {
      put(currentProfile, config);
   }
   
   public void put(String profile, Hashtable config)
   {
      // Replaces the whole settings table stored under that name.
      profiles.put(profile, config);
   }
   
   public void put(Object key, Object value)
   {
      put(currentProfile, key, value);
   }
   
   public void put(String profile, Object key, Object value)
   {
      Hashtable config = (Hashtable)profiles.get(profile);
      
      // Creates the profile on its first key, so put is also how a new profile comes into
      // existence.
      if (config == null)
      {
         config = new Hashtable();
         put(profile, config);
      }
      config.put(key, value);
   }
   
   public Object get(String key)
   {
      Object obj = null;
      
      if (currentProfile != null)
         obj = get(currentProfile, key);
      
      return obj;
   }

   public Object get(String profile, String key)
   {
      Object obj = null;
      
      Hashtable config = (Hashtable)profiles.get(profile);
         
      if (config != null)
         obj = config.get(key);
      
      return obj;
   }
   
   public String getCurrentProfile()
   {
      return currentProfile;
   }
   
   public void setCurrentProfile(String profile)
   {
      currentProfile = profile;
   }
   
   public boolean contains(Object value)
   {
      return contains(currentProfile, value);
   }
   
   public boolean contains(String profile, Object value)
   {
      boolean result = false;
      
      Hashtable config = (Hashtable)profiles.get(profile);
      
      // Hashtable.contains tests values, not keys.
      if (config != null)
         result = config.contains(value);
      
      return result;
   }
   
   public boolean containsKey(Object key)
   {
      return containsKey(currentProfile, key);
   }
   
   public boolean containsKey(String profile, Object key)
   {
      boolean result = false;
      
      Hashtable config = (Hashtable)profiles.get(profile);
      
      if (config != null)
         result = config.containsKey(key);
      
      return result;
   }
   
   public Enumeration elements()
   {
      return elements(currentProfile);
   }
   
   public Enumeration elements(String profile)
   {
      Enumeration e = null;
      Hashtable config = (Hashtable)profiles.get(profile);
      
      if (config == null)
      {
         // Returns an empty enumeration instead of null, so callers can loop without a check.
         e = new Hashtable().elements();
      }
      else
      {
         e = config.elements();
      }
      
      return e;
   }
   
   public Enumeration profiles()
   {
      return profiles.keys();
   }
   
   public Enumeration keys()
   {
      return keys(currentProfile);
   }
   
   public Enumeration keys(String profile)
   {
      Enumeration e = null;
      Hashtable config = (Hashtable)profiles.get(profile);
      
      if (config == null)
      {
         e = new Hashtable().keys();
      }
      else
      {
         e = config.keys();
      }
      
      return e;
   }
   
   public Object remove(Object key)
   {
      return remove(currentProfile, key);
   }
   
   public Object remove(String profile, Object key)
   {
      Object obj = null;
      
      Hashtable config = (Hashtable)profiles.get(profile);
      
      if (config != null)
         obj = config.remove(key);
      
      return obj;
   }
   
   public Object remove()
   {
      return remove(currentProfile);
   }
   
   public Object remove(String profile)
   {
      // The current profile then moves to whichever remaining name enumerates first, even when a
      // different profile was removed; for example, with A, B and C and A current, removing C can
      // leave B current.
      Object obj = profiles.remove(profile);
      
      if (profiles.size() > 0)
         currentProfile = (String)profiles.keys().nextElement();
      else
         currentProfile = null;
      
      return obj;
   }
   
   public int size()
   {
      return size(currentProfile);
   }
   
   public int size(String profile)
   {
      int size = 0;
      
      Hashtable config = (Hashtable)profiles.get(profile);
      
      if (config != null)
         size = config.size();
      
      return size;
   }
   
   protected static void read()
      throws FileNotFoundException, IOException,
             ClassNotFoundException, NoSuchAlgorithmException,
             NoSuchPaddingException, InvalidKeyException
   {
      // Replaces the shared instance with the restored object, including its stored
      // currentProfile.
      profile = (Profile)Storage.restoreObject(filename); 
   }
   
   public void write()
      throws FileNotFoundException, IOException,
             NoSuchAlgorithmException, NoSuchPaddingException,
             InvalidKeyException
   {
      // Saves the whole object, with every profile and the current name.
      Storage.saveObject(this, filename);
   }
}
