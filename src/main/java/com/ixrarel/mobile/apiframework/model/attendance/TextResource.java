/*
 * Holds one localized text resource set: its id, locale and version plus a nested resource list.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TextResource implements Serializable {
    @com.google.gson.annotations.SerializedName("res_id")
    private String                              resId;
    @com.google.gson.annotations.SerializedName("locale")
    private String                              locale;
    /**
     * Each list element maps a string key to a list of string lists, so the JSON must be an array
     * of objects whose values are arrays of string arrays. For example, [{"k":[["a","b"]]}] gives
     * one map whose key k holds a single inner list of two strings.
     */
    @com.google.gson.annotations.SerializedName("res_list")
    private List<Map<String, List<List<String>>>> resourceList;

    @com.google.gson.annotations.SerializedName("version")
    private String version;

    public TextResource() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getResId() {
        return resId;
    }

    public String getLocale() {
        return locale;
    }

    public List<Map<String, List<List<String>>>> getResourceList() {
        return resourceList;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns a readable summary of this resource.
     */
    @Override
    public String toString() {
        return "TextResource{" +
                "resId='" + resId + '\'' +
                ", locale='" + locale + '\'' +
                ", resourceList=" + resourceList +
                ", version=" + version +
                '}';
    }
}
