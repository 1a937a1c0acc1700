package com.ixrarel.mobile.android.model;

public class BaseContact {
    public String id;
    public String jid;
    public String name;
    public int type;
    public String uid;
}
