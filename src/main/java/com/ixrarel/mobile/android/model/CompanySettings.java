package com.ixrarel.mobile.android.model;

public class CompanySettings {
    public String address;
    public String countryName;
    public String fax;
    public String phone;
    public String provinceName;
    public String regionName;
    public String website;
    public String zipcode;
}
