package com.ixrarel.mobile.android.model;

public class ContactStatus {
    public String userId;
}
