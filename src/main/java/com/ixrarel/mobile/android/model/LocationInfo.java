package com.ixrarel.mobile.android.model;

public class LocationInfo {
    public String address;
    public double altitude;
    public String city;
    public String cityCode;
    public String country;
    public String countryCode;
    public double direction;
    public float distance;
    public String district;
    public String districtCode;
    public String flag;
    public String formatAddress;
    public double horizontalAccuracy;
    public double latitude;
    public String locationProvider;
    public double longitude;
    public String postCode;
    public String postalCode;
    public String provider;
    public String province;
    public String provinceCode;
    public int rangeType;
    public String remark;
    public double speed;
    public String street;
    public String tel;
    public String telAreaCode;
    public String text;
    public long time;
    public long timestamp;
    public String township;
    public int type;
    public double verticalAccuracy;
    public int zoom;

    public String description;
    public String keyPointAddress;
}
