package com.ixrarel.mobile.android.model;

public class RecipientScope {
    public String depts;
    public String id;
    public String titles;
    public int type;
    public String users;
}
