/*
 * A named status with an enabled flag and an integer priority behind getters and setters. A new
 * instance has a null name, is disabled and has priority 0, and the setters accept any value.
 */
package com.ixrarel.mobile.android.model;

public class ImStatus {
    
    private String           name;
    private boolean enabled = false;
    private int     priority = 0;

    public ImStatus() {

    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getPriority() {
        return this.priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
