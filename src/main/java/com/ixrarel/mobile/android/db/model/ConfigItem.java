/*
 * Read-only holder for one key, value and source string: the constructor sets all three and there
 * are no setters, so they stay fixed afterwards.
 */
package com.ixrarel.mobile.android.db.model;

public class ConfigItem {
    private String key;
    private String value;
    private String source;

    public ConfigItem(String key, String value, String source) {
        this.key = key;
        this.value = value;
        this.source = source;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getSource() {
        return source;
    }
}
