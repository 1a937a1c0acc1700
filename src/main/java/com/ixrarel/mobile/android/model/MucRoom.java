package com.ixrarel.mobile.android.model;

public class MucRoom {
    public String members;
}
