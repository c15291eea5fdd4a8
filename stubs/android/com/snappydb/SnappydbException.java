/*
 * Stand-in for SnappyDB (com.snappydb:snappydb-lib is served, but its LevelDB engine is a native
 * library built for Android devices only, so it cannot open a database on the JVM).
 */
package com.snappydb;

public class SnappydbException extends Exception {
    public SnappydbException(String message) {
        super(message);
    }

    public SnappydbException(String message, Throwable cause) {
        super(message, cause);
    }
}
