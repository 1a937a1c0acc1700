package com.teldalin.campo.jsobject;

/**
 * What fetchDeviceInfo answers the page: carrier, connection, device and system, and the last
 * known position.
 */
public class DeviceInfo {

    private String carrier;
    private String connType;
    private String deviceType;
    private String did;
    private String imsi;
    private String language;
    private String vendor;
    private String model;
    private String osv;
    private String mac;
    private String androidId;
    private GeoInfo geo;
    private String ost;
    private String gpid;
    private String ua;

    /** The last known position (ParamsCache keeps the longitude first). */
    public static class GeoInfo {
        private float lon;
        private float lat;

        public GeoInfo(float lon, float lat) {
            this.lon = lon;
            this.lat = lat;
        }
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConnType(String connType) {
        this.connType = connType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOsv(String osv) {
        this.osv = osv;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setGeo(GeoInfo geo) {
        this.geo = geo;
    }

    public void setOst(String ost) {
        this.ost = ost;
    }

    public void setGpid(String gpid) {
        this.gpid = gpid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }
}
