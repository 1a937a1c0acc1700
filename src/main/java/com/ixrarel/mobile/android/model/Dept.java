package com.ixrarel.mobile.android.model;

public class Dept {
    public String children;
    public String contacts;
    public boolean expanded;
    public String id;
}
