/*
 * Stand-in for SnappyDB's DBFactory (the real one opens a native LevelDB database, which cannot
 * load on the JVM): opens a database kept in a folder of the app's files.
 */
package com.snappydb;

import android.content.Context;

import java.io.File;

public class DBFactory {
    public static DB open(Context context, String dbName) throws SnappydbException {
        return new DB(new File(context.getFilesDir(), dbName));
    }
}
