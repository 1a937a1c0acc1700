/*
 * Device description for the client; platform defaults to "mga", which PlatformNameMapper shows as
 * "Android".
 */
package com.ixrarel.mobile.android.model;

public class ClientInfo {
    public String platform = "mga";
    public short clientType = 0;
    public String deviceId;
    public String deviceName;
    public String osVersion;
}
