/*
 * Holds a name, a content and a version as three string fields on a DBFlow BaseModel, each read
 * and written only through its own getter and setter.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

/**
 * Fields have no initial values, so any field that has not been set reads as null.
 */
public class CacheRecord extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String name;

    private String content;

    private String version;

    public CacheRecord() {
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
