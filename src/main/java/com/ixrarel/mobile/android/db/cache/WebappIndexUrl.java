/*
 * Holds an index URL for one pair of module id and index key on a DBFlow BaseModel. In
 * WebappIndexUrlAdapter, that pair is the table's composite primary key.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

/**
 * Every field stays null until it is set or loaded from a cursor.
 */
public class WebappIndexUrl extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String moduleId;

    private String indexKey;

    private String indexUrl;

    public WebappIndexUrl() {
        // Never runs; only references the hotfix class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getIndexKey() {
        return indexKey;
    }

    public void setIndexKey(String indexKey) {
        this.indexKey = indexKey;
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }
}
