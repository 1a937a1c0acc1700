/*
 * Three public strings for a tag's id, name and color, all null by default.
 */
package com.ixrarel.mobile.android.data.model;

public class TagRecord {
    public String id;
    public String name;
    public String color;
}
