/*
 * Carries a postal address as a Gson-mapped body: names and codes for country, province, city and
 * district, plus street, postal code, phone area code and a free-form text line. CommitAttRecBody
 * and ReportArriveBody each hold one as their address field. Callers fill it through setters after
 * the no-argument constructor; fields with no setter here, such as city and postalCode, get values
 * only when Gson reads them from JSON. Unset fields stay null, and toString then prints them as
 * 'null' in quotes.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

public class AttRecordAddress {
    private String city;
    /**
     * The code fields carry snake_case JSON keys; the Java names differ only in case style.
     */
    @SerializedName("city_code")
    private String cityCode;
    private String country;
    @SerializedName("country_code")
    private String countryCode;
    private String district;
    @SerializedName("district_code")
    private String districtCode;
    @SerializedName("postal_code")
    private String postalCode;
    private String province;
    @SerializedName("province_code")
    private String provinceCode;
    private String street;
    @SerializedName("tel_area_code")
    private String telAreaCode;
    private String text;

    public AttRecordAddress() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * text is the one field with both a getter and a setter, so it is the only value a caller can
     * read back from this object.
     */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "AttRecordAddress{" +
                "city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", country='" + country + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", district='" + district + '\'' +
                ", districtCode='" + districtCode + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", province='" + province + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", street='" + street + '\'' +
                ", telAreaCode='" + telAreaCode + '\'' +
                ", text='" + text + '\'' +
                '}';
    }
}
