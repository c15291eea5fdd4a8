/*
 * Holds one string key and string value as a CachedModel; getKey returns the key field, and
 * setValues refills an existing instance and returns it for chaining.
 */
package com.galnodor.config;

public class KeyValueEntry extends CachedModel<KeyValueEntry> {

    public String key;
    public String value;

    public KeyValueEntry() {
        super(KeyValueEntry.class);
    }

    public KeyValueEntry(String key, String value) {
        super(KeyValueEntry.class);
        this.key = key;
        this.value = value;
    }

    public KeyValueEntry setValues(String key, String value) {
        this.key = key;
        this.value = value;
        return this;
    }

    @Override
    public String getKey() {
        return key;
    }
}
