package com.ixrarel.mobile.android.model;

public class Department {
    public String ContactCount;
    public String ContactList;
    public String OnlineContactCount;
    public String OnlineTotalContactCount;
    public String TotalContactCount;
    public String children;
    public String contacts;
    public boolean expanded;
    public String id;
    public int level;
    public String name;
    public String parent;
}
