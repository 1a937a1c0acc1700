package com.ixrarel.mobile.android.model2;

public class ContactUser {
    public String account;
    public String displayName;
    public String domain;
    public String email;
    public String fileId;
    public String imageId;
    public int kind;
}
