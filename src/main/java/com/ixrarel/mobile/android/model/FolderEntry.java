/*
 * A MessageBase entry with a sort key; the constructor presets version 9.
 */
package com.ixrarel.mobile.android.model;

public class FolderEntry extends MessageBase {
    public FolderEntry() {
        version = 9;
    }

    public String sortKey;
}
