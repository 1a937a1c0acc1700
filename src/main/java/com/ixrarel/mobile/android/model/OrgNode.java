package com.ixrarel.mobile.android.model;

public class OrgNode {
    public String contacts;
}
