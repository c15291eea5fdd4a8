/*
 * Stand-in for SnappyDB's KeyIterator: walks the keys in order, from the first key at or after
 * the prefix it was opened with to the end of the database, as the real one does.
 */
package com.snappydb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyIterator {
    private final Iterator<String> keys;

    KeyIterator(Iterator<String> keys) {
        this.keys = keys;
    }

    public boolean hasNext() {
        return keys.hasNext();
    }

    public String[] next(int max) {
        List<String> batch = new ArrayList<>();
        while (batch.size() < max && keys.hasNext()) {
            batch.add(keys.next());
        }
        return batch.toArray(new String[0]);
    }

    public void close() {
    }
}
