package com.ixrarel.mobile.android.model;

public class UserLocation {
    public String latitude;
    public String longitude;
}
