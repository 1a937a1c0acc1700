package com.ixrarel.mobile.android.model;

/**
 * Sets the inherited rank to 2 for this record type.
 */
public class CompanyRecord extends CompanyInfo {
    public CompanyRecord() {
        rank = 2;
    }
}
