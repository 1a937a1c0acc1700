/*
 * One labelled entry of a contact: four strings that start as null, plus a time and a type byte
 * that start at zero. ContactCard.toString prints only the label and the value.
 */
package com.ixrarel.mobile.android.ac.contact.model;

public class ContactItem {
    private String key = null;
    private String label = null;
    private String value = null;
    private String unit = null;

    private long time;
    private byte type;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
