/*
 * A software edition number and an activation flag; a bare instance is edition 0 and not
 * activated. resolveEdition, and getCode through it, combine the two, while getSoftwareEdition and
 * getType return the raw number.
 */
package com.ixrarel.mobile.android.model;

public class SoftwareEditionInfo {
    private int softwareEdition = 0;
    private boolean activated = false;


    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public int getSoftwareEdition() {
        return softwareEdition;
    }

    public int resolveEdition() {
        int mEdition = softwareEdition;
        // Only an activated edition 2 changes. Edition 2 activated gives 3, edition 2 not
        // activated stays 2, and an activated edition 1 stays 1.
        if (activated && mEdition == 2) {
            mEdition = 3;
        }
        return mEdition;
    }

    public void setSoftwareEdition(int softwareEdition) {
        this.softwareEdition = softwareEdition;
    }

    @Override
    public String toString() {
        return "CEIMSoftwareEditionInfo{" +
                "softwareEdition=" + softwareEdition +
                ", activate=" + activated +
                '}';
    }
    public boolean isActive() {
        return isActivated();
    }

    /** The edition as the servers number it (an activated edition 2 is 3). */
    public int getCode() {
        return resolveEdition();
    }

    public int getType() {
        return getSoftwareEdition();
    }

}
