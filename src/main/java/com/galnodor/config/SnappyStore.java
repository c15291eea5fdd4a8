/*
 * Wraps one process-wide SnappyDB database, opened under "db" plus the app's package name. Objects
 * are stored under keys made of the lowercased simple class name, a dash and the object's own key.
 * For example, a CachedRecord named "x" is stored as "cachedrecord-x", so all records of a class
 * share the prefix that getAll, countAll, deleteAll and keyIterator search by. The handle and the
 * instance are static; getInstance or openDb must run before the other methods, which use the
 * handle directly. SnappyDB errors are printed rather than thrown.
 */
package com.galnodor.config;

import android.content.Context;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappydbException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class SnappyStore implements Serializable {
  /**
   * Shared by all instances; it is null before the first open, after destroyDb, or when
   * DBFactory.open failed.
   */
  private static DB db;
  public static SnappyStore instance;

  /**
   * Deletes the database and clears both statics, so the next getInstance or openDb opens a new,
   * empty one.
   */
  public static void destroyDb() {
    try {
      if (db != null) {
        db.destroy();
        db = null;
        instance = null;
      }
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Opens the database only when no handle exists and returns the shared handle, which is null if
   * opening failed.
   */
  public static DB openDb(Context context) {
    if (db == null) {
      instance = new SnappyStore(context);
    }
    return db;
  }

  private String buildKey(Class type, String key) {
    return type.getSimpleName().toLowerCase(Locale.getDefault()) + "-" + key;
  }

  /**
   * Rebuilds the instance when either static is null, so it also reopens after destroyDb.
   */
  public static SnappyStore getInstance(Context context) {
    if (instance == null || db == null) {
      instance = new SnappyStore(context);
    }
    return instance;
  }

  /**
   * The object must extend CachedModel, and its getKey result becomes the suffix after the class
   * prefix.
   */
  private <T> String buildKeyFromObject(Class<T> classOfT, T object) {
     String key = classOfT.getSimpleName().toLowerCase(Locale.getDefault())
        + "-" + ((CachedModel) object).getKey();
    return key;
  }

  /**
   * Loads every object whose key starts with the class prefix; an error part-way keeps the objects
   * already added.
   */
  public <T> ArrayList<T> getAll(Class<T> classOfT) {
    ArrayList<T> list = new ArrayList();
    try {
      String prefix = classOfT.getSimpleName().toLowerCase() + "-";
      String[] keys = db.findKeys(prefix);
      for (String key : keys) {
        T object = db.getObject(key, classOfT);
        list.add(object);
      }
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
    return list;
  }

  public <T> int countAll(Class<T> classOfT) {
    int count = 0;
    try {
      String prefix = classOfT.getSimpleName().toLowerCase() + "-";
      count = db.countKeys(prefix);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return count;
  }

  /**
   * Returns false when nothing is stored under the built key.
   */
  public <T> boolean deleteByKey(Class<T> classOfT, String key) {
    key = buildKey(classOfT, key);
    try {
      if (db.exists(key)) {
        db.del(key);
      }
      else {
        return false;
      }
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * The class comes from the object's own type field rather than its runtime class.
   */
  public <T> boolean deleteObject(T object) {
    Class<T> classOfT = (Class<T>) ((CachedModel) object).type;
    String key = buildKeyFromObject(classOfT, object);
    try {
      if (db.exists(key)) {
        db.del(key);
      }
      else {
        return false;
      }
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
    return true;
  }

  /**
   * Walks the matching keys one at a time and deletes each, stopping at the first key without the
   * prefix; the iterator is closed on both the normal and the error path.
   */
  public <T> Boolean deleteAll(Class<T> classOfT) {
    KeyIterator itKeys = null;
    try {
      //query: delete from ClassOfT
      String prefix = classOfT.getSimpleName().toLowerCase() + "-";
      itKeys = db.findKeysIterator(prefix);
      while (itKeys.hasNext()) {
        String nextKey = itKeys.next(1)[0];
        if (nextKey.startsWith(prefix)) {
          db.del(nextKey);
        }
        else {
          break;
        }
      }
      itKeys.close();
    }
    catch (SnappydbException e) {
      if (itKeys != null) {
        itKeys.close();
      }
      e.printStackTrace();
    }
    return true;
  }

  public <T> T getByKey(Class<T> classOfT, String key) {
    T object = null;
    key = buildKey(classOfT, key);

    try {
      object = db.getObject(key, classOfT);
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
    return object;
  }

  //fullkey
  public <T> T getByRawKey(Class<T> classOfT, String key) {
    T object = null;
    try {
      object = db.getObject(key, classOfT);
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
    return object;
  }

  public DB getDb() {
    return db;
  }

  /**
   * Returns null on error; the caller must close a returned iterator.
   */
  public <T> KeyIterator keyIterator(Class<T> classOfT) {
    KeyIterator itKeys = null;
    try {
      itKeys = db.findKeysIterator(classOfT.getSimpleName().toLowerCase() + "-");
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
    return itKeys;
  }

  public <T> void saveObject(T object) {
    Class<T> classOfT = (Class<T>) ((CachedModel) object).type;
    String key = buildKeyFromObject(classOfT, object);
    try {
      db.put(key, object);
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Stores under the raw key with no class prefix, so the prefix-based methods do not see it.
   */
  public <T> void saveArray(String key, T[] objects) {
    try {
      db.put(key, objects);
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deletes, then saves under the same built key.
   */
  public <T> void replaceObject(T object) {
    deleteObject(object);
    saveObject(object);
  }

  /**
   * Assigns the static handle, so constructing any instance reopens the shared database.
   */
  private SnappyStore(Context context) {
    try {
      db = DBFactory.open(context, "db" + context.getPackageName());
    }
    catch (SnappydbException e) {
      e.printStackTrace();
    }
  }

  /**
   * Leaves the shared handle untouched.
   */
  private SnappyStore() {
  }
}
