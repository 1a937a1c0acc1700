package com.ixrarel.mobile.android.model;

public class Contact {
    public String department;
    public String name;
}
