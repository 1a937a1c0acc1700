/*
 * Holds one location record as a plain object. It carries identifiers (recordID, uid, cid,
 * businessRecordId), type codes, position and motion figures as doubles, a boxed timestamp,
 * textual address parts with their codes, and map file and URL strings. Each field is reached only
 * through its own getter and setter, and no method derives one field from another. toString prints
 * every field for logging.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class UserLocation extends com.raizlabs.android.dbflow.structure.BaseModel{

    /**
     * Primitive, so it reads 0 until set, as do the three int type codes below.
     */
    private int recordID;

    private String uid;

    private String cid;

    private int businessType;

    private String businessRecordId;

    private int locationType;

    /**
     * This field and the other doubles start at 0.0. An unset latitude or longitue therefore can't
     * be told apart from a real 0.0 value through the getters.
     */
    private double longitue;

    private double latitude;

    private double altitude;

    private double horizontalAccuracy;

    private double verticalAccuracy;

    private double speed;

    private double direction;

    /**
     * Boxed, so getTimestamp returns null only before setTimestamp has run.
     */
    private Long timestamp;

    private int locationProvider;

    /**
     * The code and name strings below stay null until set; no method checks that a code agrees
     * with its matching name.
     */
    private String countryCode;

    private String provinceCode;

    private String cityCode;

    private String districtCode;

    private String telAreaCode;

    private String country;

    private String province;

    private String city;

    private String district;

    private String street;

    private String postalCode;

    private String text;

    private String mapThumbnailsFileName;

    /**
     * Reached through getMapUrl and setMapUrl, whose names differ in case from the field.
     */
    private String mapURL;

    /**
     * Leaves all fields at their defaults: 0 or 0.0 for primitives, null for the strings and the
     * timestamp.
     */
    public UserLocation(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }

    public double getLongitue() {
        return longitue;
    }

    public void setLongitue(double longitue) {
        this.longitue = longitue;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public String getBusinessRecordId() {
        return businessRecordId;
    }

    public void setBusinessRecordId(String businessRecordId) {
        this.businessRecordId = businessRecordId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getHorizontalAccuracy() {
        return horizontalAccuracy;
    }

    public void setHorizontalAccuracy(double horizontalAccuracy) {
        this.horizontalAccuracy = horizontalAccuracy;
    }

    public double getVerticalAccuracy() {
        return verticalAccuracy;
    }

    public void setVerticalAccuracy(double verticalAccuracy) {
        this.verticalAccuracy = verticalAccuracy;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getDirection() {
        return direction;
    }

    public void setDirection(double direction) {
        this.direction = direction;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Takes a primitive long that is autoboxed into the Long field, so a set timestamp can't be
     * cleared back to null through this setter.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getLocationProvider() {
        return locationProvider;
    }

    public void setLocationProvider(int locationProvider) {
        this.locationProvider = locationProvider;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getTelAreaCode() {
        return telAreaCode;
    }

    public void setTelAreaCode(String telAreaCode) {
        this.telAreaCode = telAreaCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMapThumbnailsFileName() {
        return mapThumbnailsFileName;
    }

    public void setMapThumbnailsFileName(String mapThumbnailsFileName) {
        this.mapThumbnailsFileName = mapThumbnailsFileName;
    }

    /**
     * Reads the mapURL field; setMapUrl below writes the same field.
     */
    public String getMapUrl() {
        return mapURL;
    }

    public void setMapUrl(String mapUrl) {
        this.mapURL = mapUrl;
    }

    /**
     * Lists all twenty-nine fields in declaration order. Unset strings and the timestamp print as
     * null, and unset numbers print as 0 or 0.0.
     */
    @Override
    public String toString() {
        return "UserLocation{" +
                "recordID=" + recordID +
                ", uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", businessType=" + businessType +
                ", businessRecordId='" + businessRecordId + '\'' +
                ", locationType=" + locationType +
                ", longitue=" + longitue +
                ", latitude=" + latitude +
                ", altitude=" + altitude +
                ", horizontalAccuracy=" + horizontalAccuracy +
                ", verticalAccuracy=" + verticalAccuracy +
                ", speed=" + speed +
                ", direction=" + direction +
                ", timestamp=" + timestamp +
                ", locationProvider=" + locationProvider +
                ", countryCode='" + countryCode + '\'' +
                ", provinceCode='" + provinceCode + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", districtCode='" + districtCode + '\'' +
                ", telAreaCode='" + telAreaCode + '\'' +
                ", country='" + country + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", postalCode='" + postalCode + '\'' +
                ", text='" + text + '\'' +
                ", mapThumbnailsFileName='" + mapThumbnailsFileName + '\'' +
                ", mapURL='" + mapURL + '\'' +
                '}';
    }

}
