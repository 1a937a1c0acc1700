package com.ixrarel.mobile.android.model;

/**
 * Sets the inherited version to 4 for this subtype.
 */
public class ContactEntryExt extends TreeNode {
    public ContactEntryExt() {
        version = 4;
    }

    // BEGIN-MODEL-ADDED
    public CompanyRecord contact;
    public String url;
    // END-MODEL-ADDED
}
