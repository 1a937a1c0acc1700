/*
 * One redirect entry held in AppConfig2's redirect map: a key, an entry type documented by the two
 * ENTERTYPE constants, and a value; all three start as empty strings rather than null.
 */
package com.ixrarel.mobile.android.config.model;

public class RedirectConfig {
    public static final String ENTERTYPE_WAP = "wap";
    public static final String ENTERTYPE_H5 = "H5";

    private  String key  = "";
    /**
     *进入类型:
     *
     * @see #ENTERTYPE_H5
     * @see #ENTERTYPE_WAP
     */
    private String type = "";
    private String value = "";

    public RedirectConfig() {
    }

    public void setKey(String key) {
        this.key = key;
    }
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
