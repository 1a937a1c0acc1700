package com.amap.api.services.core;

/** Stand-in for the map maker's search SDK (not rebuilt): a place near a searched point. */
public class PoiItem {

    private final String title;
    private final LatLonPoint point;
    private String cityCode = "";
    private String tel = "";
    private String postcode = "";

    public PoiItem(String title, LatLonPoint point) {
        this.title = title;
        this.point = point;
    }

    public String getTitle() {
        return title;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
