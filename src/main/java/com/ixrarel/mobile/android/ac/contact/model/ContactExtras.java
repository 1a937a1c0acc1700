/*
 * Holds three optional strings; each is null until its setter is called, and the class has no
 * other logic.
 */
package com.ixrarel.mobile.android.ac.contact.model;

public class ContactExtras {
    private String primary = null;
    private String secondary = null;
    private String tertiary = null;

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public String getSecondary() {
        return secondary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public String getTertiary() {
        return tertiary;
    }

    public void setTertiary(String tertiary) {
        this.tertiary = tertiary;
    }

}
