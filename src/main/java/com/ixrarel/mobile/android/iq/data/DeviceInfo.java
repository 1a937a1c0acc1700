package com.ixrarel.mobile.android.iq.data;

/**
 * The device that the version query (eicms:m_version) reports after login.
 */
public class DeviceInfo {
    public String deviceId;
    public String model;
    public String manufacturers;
    public String osVersion;
    public String networkCarrier;
    public String networkType;
    public String proxyAddress;
    public int proxyPort;
    public int screenWidth;
    public int screenHeight;
    /** the id of the last chat message received, that the server sends on from */
    public String chatRecvId;
}
