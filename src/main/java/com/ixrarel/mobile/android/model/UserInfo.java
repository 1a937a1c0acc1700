package com.ixrarel.mobile.android.model;

public class UserInfo {
    public String name;
    public String owner;
    public String sender;
}
