package com.valvaza.touchscreen;

import com.d2asystems.util.OS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * A Storage object provides persistence for objects.
 * 
 */
public class Storage {
  private static String  BACKUP_EXTENSION = ".bak";
  private static String  transformation = "DES/ECB/PKCS5Padding";
  private static SecretKey secretKey = null;

  static {
	    try {
	      DESKeySpec ks = new DESKeySpec("123456789012345678901234".getBytes());
	      SecretKeyFactory kf = SecretKeyFactory.getInstance("DES");
	      secretKey = kf.generateSecret(ks);
	    } catch(Exception e) {
	      e.printStackTrace();
	    } 
  }

  /**
   * Saves the given object to disk. The object passed is written as an object
   * where all objects are connected through serialization to make up the state
   * of the object. The class of each serializable object is encoded including
   * the signature of the class, the values of the non-transient and non-static
   * fields of the class and all of its supertypes. If the object being written
   * is the same as an existing object, the the object in question will be
   * overwritten. In some cases, it may be appropriate to save an object under
   * the same name. For example, if you had an object the represented an order
   * and wanted to save it off as you went you would probably use the same name.
   * However, if you had a file that contained instances of individual objects
   * you would want to make sure that for each object the id was unique.
   * 
   * @param obj
   *          the object to save to disk.
   * @param filename
   *          the filename where the object should be saved.
   * @param key
   *          the encryption key for storing the object.
   */
  public static void saveObject(Object obj, String filename, SecretKey key)
				                throws FileNotFoundException, IOException,
				                       NoSuchAlgorithmException, NoSuchPaddingException,
				                       InvalidKeyException {
    FileOutputStream out               = null;
    CipherOutputStream cout            = null;
    BufferedOutputStream bout          = null;
    ObjectOutputStream s               = null;

    if(OS.isMacOS) {
      filename = (new File(filename)).getCanonicalPath();
    }

    deleteObject(filename);

    if(key != null) {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.ENCRYPT_MODE, key);
  
  	  out      = new FileOutputStream(filename);
  	  cout     = new CipherOutputStream(out, cipher);
  	  bout     = new BufferedOutputStream(cout);
    } else {
      out      = new FileOutputStream(filename);
      bout     = new BufferedOutputStream(out);
    }

    try {
      s = new ObjectOutputStream(bout);
  
      s.writeObject(obj);
      s.flush();
    } finally {
      if(s != null) {
        s.close();
      }

      if(bout != null) {
        bout.close();
      }

      if(cout != null) {
        cout.close();
      }

      if(out != null) {
        out.close();
      }
    }
  }

  /**
   * Saves the given object to disk. The object passed is written as an object
   * where all objects are connected through serialization to make up the state
   * of the object. The class of each serializable object is encoded including
   * the signature of the class, the values of the non-transient and non-static
   * fields of the class and all of its supertypes. If the object being written
   * is the same as an existing object, the the object in question will be
   * overwritten. In some cases, it may be appropriate to save an object under
   * the same name. For example, if you had an object the represented an order
   * and wanted to save it off as you went you would probably use the same name.
   * However, if you had a file that contained instances of individual objects
   * you would want to make sure that for each object the id was unique.
   * 
   * @param obj
   *          the object to save to disk.
   * @param filename
   *          the filename where the object should be saved.
   */
  public static void saveObject(Object obj, String filename)
				                throws FileNotFoundException, IOException,
				                       NoSuchAlgorithmException, NoSuchPaddingException,
				                       InvalidKeyException {
	if(filename.equals("profile.dat"))
	  saveObject(obj, filename, secretKey);
	else
	  saveObject(obj, filename, null);
  }

  /**
   * Returns an object read from disk. The object returned is read as an object
   * where all objects are connected through deserialization to make up the
   * state of the object. The class of each serializable object is decoded
   * including the signature of the class, the values of the non-transient and
   * non-static fields of the class and all of its supertypes.
   * 
   * @param filename
   *          the filename where the object is located.
   * @param key
   *          the encryption key for restoring the object.
   * @return the object read.
   */
  public static Object restoreObject(String filename, SecretKey key)
				      throws FileNotFoundException, IOException,
				             ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException,
				             InvalidKeyException {
    FileInputStream in                 = null;
    CipherInputStream cin              = null;
    BufferedInputStream bin            = null;
    ObjectInputStream s                = null;
    Object obj                         = null;
      
    if(OS.isMacOS) {
      filename = (new File(filename)).getCanonicalPath();
    }

    if(key != null) {
      Cipher cipher = Cipher.getInstance(transformation);
      cipher.init(Cipher.DECRYPT_MODE, key);
    
      if(OS.isMacOS) {
        in     = new FileInputStream((new File(filename)).getCanonicalPath());
      } else {
        in     = new FileInputStream(filename);
      }
    
      cin    = new CipherInputStream(in, cipher);
    
      bin = new BufferedInputStream(cin);
    } else {
      if(OS.isMacOS) {
        in     = new FileInputStream((new File(filename)).getCanonicalPath());
      } else {
        in     = new FileInputStream(filename);
      }

      bin = new BufferedInputStream(in);
    }

    try {
      s = new ObjectInputStream(bin);
      
      obj = s.readObject();
    } finally {
      if(s != null) {
        s.close();
      }

      if(bin != null) {
        bin.close();
      }

      if(cin != null) {
        cin.close();
      }

      if(in != null) {
        in.close();
      }
    }

    return obj;
  }

  /**
   * Returns an object read from disk. The object returned is read as an object
   * where all objects are connected through deserialization to make up the
   * state of the object. The class of each serializable object is decoded
   * including the signature of the class, the values of the non-transient and
   * non-static fields of the class and all of its supertypes.
   * 
   * @param filename
   *          the filename where the object is located.
   * @return the object read.
   */
  public static Object restoreObject(String filename)
				      throws FileNotFoundException, IOException,
				             ClassNotFoundException, NoSuchAlgorithmException, NoSuchPaddingException,
				             InvalidKeyException {
	if(filename.equals("profile.dat"))
	  return restoreObject(filename, secretKey);
	else
	  return restoreObject(filename, null);
  }

  /**
   * Deletes the given file.
   * 
   * @param filename
   *          the filename to delete.
   */
  public static void deleteObject(String filename) {
    File f = new File(filename);
    
    if(OS.isMacOS) {
      try {
        f = f.getCanonicalFile();
      } catch(IOException io) {
        io.printStackTrace();
      }
    }
  
    if(f.exists()) {
      if(!f.delete()) {
        System.out.println("Unable to delete file: " + filename);
      }
    }
  }

  private static boolean renameFile(String source, String destination) {
    boolean renamed = false;

    try {
      File src = new File(source);
      File dest = new File(destination);

      if(OS.isMacOS) {
        try {
          src = src.getCanonicalFile();
          dest = dest.getCanonicalFile();
        } catch(IOException io) {
          io.printStackTrace();
        }
      }

      if(src.exists()) {
        if(dest.exists()) {
          dest.delete();
        }

        renamed = src.renameTo(dest);
      }
    } catch(Exception e) {
      e.printStackTrace();
    }

    return renamed;
  }

  public static void backup(String filename) {
    renameFile(filename, filename + BACKUP_EXTENSION);
  }

  public static boolean restoreBackup(String filename) {
    return renameFile(filename + BACKUP_EXTENSION, filename);
  }

  public static void deleteBackup(String filename) {
    try {
      deleteObject(filename + BACKUP_EXTENSION);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  public static boolean hasBackup(String filename) {
    File f = new File(filename + BACKUP_EXTENSION);

    if(OS.isMacOS) {
      try {
        f = f.getCanonicalFile();
      } catch(IOException io) {
        io.printStackTrace();
      }
    }

    return f.exists();
  }
}
