/*
 * A TreeNode that links a company record and a URL; its constructor presets the inherited version
 * to 4.
 */
package com.ixrarel.mobile.android.model;

public class ContactEntryExt extends TreeNode {
    public ContactEntryExt() {
        version = 4;
    }

    public CompanyRecord contact;
    public String url;
}
