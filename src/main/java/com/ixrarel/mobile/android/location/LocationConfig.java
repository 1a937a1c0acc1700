package com.ixrarel.mobile.android.location;

/**
 * A position as the location requests carry it (the protocol's JMPPubLocation_Info, field by field).
 */
public class LocationConfig {

    public double longitude;
    public double latitude;
    public double altitude;
    public double horizontalAccuracy;
    public double verticalAccuracy;
    public double speed;
    public double direction;
    public long timestamp;
    /** 1: GPS, 2: network. */
    public int locationProvider;
}
