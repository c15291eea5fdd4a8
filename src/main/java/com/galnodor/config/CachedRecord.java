/*
 * A record of four text fields, stored in SnappyStore under its name. Saving two records with the
 * same name therefore keeps only the last.
 */
package com.galnodor.config;

public class CachedRecord extends CachedModel<CachedRecord> {

    public String name;
    public String title;
    public String code;
    public String region;

    /**
     * The key becomes the name, which getKey returns as the store key suffix.
     */
    public CachedRecord(Class<CachedRecord> type, String key) {
        super(CachedRecord.class);
        name = key;
    }

    @Override
    public String getKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * Leaves every field null; saving such a record builds the key "cachedrecord-null".
     */
    public CachedRecord() {
        super(CachedRecord.class);
    }
}
