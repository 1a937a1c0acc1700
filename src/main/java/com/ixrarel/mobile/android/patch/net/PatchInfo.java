/*
 * Patch description held inside PatchData. loadPatch downloads from downloadUrl, and toString
 * feeds the PatchData log text.
 */
package com.ixrarel.mobile.android.patch.net;

public class PatchInfo {

    public String downloadUrl;

    public String fileHash;

    public String appVersion;

    public PatchInfo() {
    }

    @Override
    public String toString() {
        return "PatchInfo{"
                + "downloadUrl='" + this.downloadUrl + '\''
                + ", fileHash='" + this.fileHash + '\''
                + ", appVersion='" + this.appVersion + '\''
                + '}';
    }
}
