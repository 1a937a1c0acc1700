/*
 * Patch-server reply filled by Gson. Fields missing from the JSON keep the initial values below,
 * because Gson builds the object with the no-argument constructor.
 */
package com.ixrarel.mobile.android.patch.net;

public class PatchData {

    public boolean applyCarsh = false;

    public boolean oldPatchOpenFlag = false;

    /**
     * Sent as patchVersion on the next fetch request; resetVersion sets it back to 1.
     */
    public int newPatchVersion = 1;

    public PatchInfo newPatchInfo;

    public PatchData() {
    }

    public void resetVersion() {
        this.newPatchVersion = 1;
    }

    @Override
    public String toString() {
        return "PatchData{"
                + "applyCarsh=" + this.applyCarsh
                + ", oldPatchOpenFlag=" + this.oldPatchOpenFlag
                + ", newPatchVersion=" + this.newPatchVersion
                + ", patchInfo=" + (this.newPatchInfo != null ? this.newPatchInfo.toString() : " null")
                + '}';
    }
}
