package com.ixrarel.mobile.android.model;

/**
 * Organisation entry with department name and owning company.
 */
public abstract class OrgEntry extends OrgInfo {
    public String deptName = null;
    public CompanyInfo company;
}
