/*
 * An organization entry for an application, with a contact record and a description; its
 * constructor presets rank to 6.
 */
package com.ixrarel.mobile.android.model;

public class ApplicationEntry extends OrgEntry {
    public ApplicationEntry() {
        rank = 6;
    }

    public CompanyRecord contact;
    public String description;
}
