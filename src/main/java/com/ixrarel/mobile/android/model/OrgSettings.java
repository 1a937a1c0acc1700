package com.ixrarel.mobile.android.model;

public class OrgSettings {
    public boolean busyEnabled;
    public boolean levelEnabled;
    public boolean offlineEnabled;
    public boolean thumbEnabled;
}
