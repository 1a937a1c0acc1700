/*
 * An abstract organization entry that adds a department name, an owning company, child and member
 * maps, a link and counts to OrgInfo.
 */
package com.ixrarel.mobile.android.model;

public abstract class OrgEntry extends OrgInfo {
    public String deptName = null;
    public CompanyInfo company;

    public OrderedMap children;
    public String companyName;
    public String key;
    public String link;
    public String time;
    public int memberCount;
    public OrderedMap members;
    public int title;
    public int type;
}
