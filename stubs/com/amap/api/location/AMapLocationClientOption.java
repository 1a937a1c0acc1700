package com.amap.api.location;

/** Stand-in for the map maker's location SDK: the settings of one AMapLocationClient. */
public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean onceLocationLatest;
    private boolean needAddress = true;
    private boolean mockEnable;
    private boolean locationCacheEnable = true;

    public void setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public void setOnceLocation(boolean once) {
        this.onceLocation = once;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public void setOnceLocationLatest(boolean latest) {
        this.onceLocationLatest = latest;
    }

    public boolean isOnceLocationLatest() {
        return onceLocationLatest;
    }

    public void setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    public void setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
    }

    public boolean isMockEnable() {
        return mockEnable;
    }

    public void setLocationCacheEnable(boolean enable) {
        this.locationCacheEnable = enable;
    }

    public boolean isLocationCacheEnable() {
        return locationCacheEnable;
    }
}
