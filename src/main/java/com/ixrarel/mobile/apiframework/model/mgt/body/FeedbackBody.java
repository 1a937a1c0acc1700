/*
 * Builds a feedback request from an app version, a content text and a DeviceInfo2, which can hold
 * a ScreenInfo. These objects are filled through setters or the ScreenInfo constructor and then
 * serialized by Gson, with device and screen nested as JSON objects. A nested object that is never
 * set stays null.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

public class FeedbackBody {
    @com.google.gson.annotations.SerializedName("app_ver") private String appVer;
    private String content;
    /**
     * device stays null until setDevice is called; the setter stores the object itself.
     */
    private DeviceInfo2 device;

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDevice(DeviceInfo2 device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return "MgtFeedbackBody{" +
                "appVer='" + appVer + '\'' +
                ", content='" + content + '\'' +
                ", device=" + device +
                '}';
    }

    /**
     * 新的设备信息
     */
    public static class DeviceInfo2 {
        /**
         * The string fields start as null, so any that are never set stay null. With Gson's
         * default settings, null fields are left out of the serialized JSON.
         */
        private String model = null;
        private String manufacturers = null;
        @com.google.gson.annotations.SerializedName("os_ver") private String osVer = null;
        @com.google.gson.annotations.SerializedName("network_carrier") private String networkCarrier = null;
        @com.google.gson.annotations.SerializedName("network_type") private String networkType = null;
        @com.google.gson.annotations.SerializedName("proxy_address") private String proxyAddress = null;
        /**
         * proxyPort is a primitive int that starts at 80, so unlike the string fields it always
         * has a value. It is 80 until setProxyPort changes it.
         */
        @com.google.gson.annotations.SerializedName("proxy_port") private int proxyPort = 80;
        /**
         * screen stays null until setScreen is called.
         */
        private ScreenInfo screen;

        public void setModel(String model) {
            this.model = model;
        }

        public void setManufacturers(String manufacturers) {
            this.manufacturers = manufacturers;
        }

        public void setOsVer(String osVer) {
            this.osVer = osVer;
        }

        public void setNetworkCarrier(String networkCarrier) {
            this.networkCarrier = networkCarrier;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public void setProxyAddress(String proxyAddress) {
            this.proxyAddress = proxyAddress;
        }

        public void setProxyPort(int proxyPort) {
            this.proxyPort = proxyPort;
        }

        public void setScreen(ScreenInfo screen) {
            this.screen = screen;
        }

        @Override public String toString() {
            return "JMPPubDeviceInfo{" +
                    "model='" + model + '\'' +
                    ", manufacturers='" + manufacturers + '\'' +
                    ", osVer='" + osVer + '\'' +
                    ", networkCarrier='" + networkCarrier + '\'' +
                    ", networkType='" + networkType + '\'' +
                    ", proxyAddress='" + proxyAddress + '\'' +
                    ", proxyPort=" + proxyPort +
                    ", screen=" + screen +
                    '}';
        }
    }

    /**
     * ScreenInfo has no setters, so width and height are fixed once the constructor runs. The 0
     * initializers are overwritten there.
     */
    public static class ScreenInfo {
        private int width = 0;
        private int height = 0;

        /**
         * Neither value is checked, so 0 or negative sizes pass through as given.
         */
        public ScreenInfo(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public String toString() {
            return "JMPPubDeviceScreen{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }
}
