package com.ixrarel.mobile.apiframework.model.attendance;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * Attendance configuration returned together with the server time and the rule version.
 */
public class FetchConfigResult {
    @com.c.a.a.c_2(a = "server_timestamp")
    private long            serverTimestamp;
    @com.c.a.a.c_2(a = "rule_version")
    private String          ruleVersion;
    /**
     * No annotation, so this maps to the key config.
     */
    private AttendanceConfig config;
    @com.c.a.a.c_2(a = "device_identifier")
    private String          deviceIdentifier;

    public FetchConfigResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public long getServerTimestamp() {
        return serverTimestamp;
    }

    public String getRuleVersion() {
        return ruleVersion;
    }

    public AttendanceConfig getConfig() {
        return config;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Leaves out deviceIdentifier.
     */
    @Override
    public String toString() {
        return "FetchConfigResult{" +
                "serverTimestamp=" + serverTimestamp +
                ", ruleVersion='" + ruleVersion + '\'' +
                ", config=" + config +
                '}';
    }

    /**
     * Holds id, name and description plus the locate, address and location settings.
     */
    public static class AttendanceConfig {
        private String                    id;
        private String                    name;
        @com.c.a.a.c_2(a = "device_type")
        private int                       deviceType;
        private String                    description;
        @com.c.a.a.c_2(a = "auto_locate")
        private AutoLocateConfig          autoLocate;
        /**
         * Uses the same AutoLocateConfig type as autoLocate.
         */
        @com.c.a.a.c_2(a = "auto_address")
        private AutoLocateConfig          autoAddress;
        @com.c.a.a.c_2(a = "valid_location_points")
        private ArrayList<LocationInfo>   validLocations;
        @com.c.a.a.c_2(a = "bind_dev")
        private int                       bindDevice;
        @com.c.a.a.c_2(a = "outside_attend")
        private int                       outsideAttend;
        @com.c.a.a.c_2(a = "again_sign_out")
        private int                       againSignOut;

        public AttendanceConfig() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getDeviceType() {
            return deviceType;
        }

        public String getDescription() {
            return description;
        }

        public AutoLocateConfig getAutoLocate() {
            return autoLocate;
        }

        public AutoLocateConfig getAutoAddress() {
            return autoAddress;
        }

        public int getBindDevice() {
            return bindDevice;
        }

        public int getOutsideAttend() {
            return outsideAttend;
        }

        public int getAgainSignOut() {
            return againSignOut;
        }

        public ArrayList<LocationInfo> getValidLocations() {
            return validLocations;
        }

        /**
         * Leaves out autoAddress, bindDevice, outsideAttend and againSignOut.
         */
        @Override
        public String toString() {
            return "AtteConfig{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", deviceType=" + deviceType +
                    ", description='" + description + '\'' +
                    ", autoLocate=" + autoLocate +
                    ", validLocations=" + validLocations +
                    '}';
        }
    }

    /**
     * Three int settings, each 0 when its key is missing.
     */
    public static class AutoLocateConfig {
        @com.c.a.a.c_2(a = "start_mode")
        private int startMode;
        @com.c.a.a.c_2(a = "time_interval")
        private int timeInterval;
        @com.c.a.a.c_2(a = "length_interval")
        private int lengthInterval;

        public AutoLocateConfig() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int getStartMode() {
            return startMode;
        }

        public int getTimeInterval() {
            return timeInterval;
        }

        public int getLengthInterval() {
            return lengthInterval;
        }

        @Override
        public String toString() {
            return "AutoLocate{" +
                    "startMode=" + startMode +
                    ", timeInterval=" + timeInterval +
                    ", lengthInterval=" + lengthInterval +
                    '}';
        }
    }

    /**
     * One valid location with a coordinate and a scope.
     */
    public static class LocationInfo {
        private double lat;
        private double lng;
        @com.c.a.a.c_2(a = "valid_scope")
        private double scope;
        private String address;
        private String district;

        public LocationInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public double getScope() {
            return scope;
        }

        /**
         * Never returns null; a null or empty address gives "".
         */
        public String getAddress() {
            return TextUtils.isEmpty(address) ? "" : address;
        }

        /**
         * Same fallback to "" as getAddress.
         */
        public String getDistrict() {
            return TextUtils.isEmpty(district) ? "" : district;
        }

        /**
         * The quote marks in the output are unbalanced, and district is left out.
         */
        @Override
        public String toString() {
            return "Location{" +
                    "Lat='" + lat +
                    ", Lng='" + lng +
                    ", Scope='" + scope +
                    ", Address='" + address + '\'' +
                    '}';
        }
    }

}
