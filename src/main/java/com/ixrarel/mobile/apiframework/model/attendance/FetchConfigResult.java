/*
 * Models the reply that carries attendance configuration: a server timestamp, a rule version, a
 * device identifier and a nested AttendanceConfig. AttendanceConfig holds two AutoLocateConfig
 * blocks, read from the auto_locate and auto_address keys, plus a list of LocationInfo points.
 * Gson fills the whole tree by matching JSON keys to fields, using SerializedName where the key
 * differs. Values are read through getters only. LocationInfo turns missing text into an empty
 * string, so callers can use address and district without null checks.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class FetchConfigResult {
    @com.google.gson.annotations.SerializedName("server_timestamp")
    private long            serverTimestamp;
    @com.google.gson.annotations.SerializedName("rule_version")
    private String          ruleVersion;
    private AttendanceConfig config;
    @com.google.gson.annotations.SerializedName("device_identifier")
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
     * deviceIdentifier is left out of this summary, so two results that differ only in that field
     * print the same.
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
     * Holds one attendance rule set. The int fields deviceType, bindDevice, outsideAttend and
     * againSignOut are kept as raw numbers, and each reads 0 when its key is absent.
     */
    public static class AttendanceConfig {
        private String                    id;
        private String                    name;
        @com.google.gson.annotations.SerializedName("device_type")
        private int                       deviceType;
        private String                    description;
        @com.google.gson.annotations.SerializedName("auto_locate")
        private AutoLocateConfig          autoLocate;
        /**
         * Same type as autoLocate, so this block also carries a start mode, a time interval and a
         * length interval.
         */
        @com.google.gson.annotations.SerializedName("auto_address")
        private AutoLocateConfig          autoAddress;
        /**
         * Declared as ArrayList, so Gson builds an ArrayList for the JSON array; it stays null
         * when valid_location_points is absent.
         */
        @com.google.gson.annotations.SerializedName("valid_location_points")
        private ArrayList<LocationInfo>   validLocations;
        @com.google.gson.annotations.SerializedName("bind_dev")
        private int                       bindDevice;
        @com.google.gson.annotations.SerializedName("outside_attend")
        private int                       outsideAttend;
        @com.google.gson.annotations.SerializedName("again_sign_out")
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
         * The summary omits autoAddress, bindDevice, outsideAttend and againSignOut, and it prints
         * the label AtteConfig rather than the class name.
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
     * Three raw integers. This class fixes no unit for the intervals, and each value is 0 when its
     * key is missing.
     */
    public static class AutoLocateConfig {
        @com.google.gson.annotations.SerializedName("start_mode")
        private int startMode;
        @com.google.gson.annotations.SerializedName("time_interval")
        private int timeInterval;
        @com.google.gson.annotations.SerializedName("length_interval")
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
     * One allowed location: latitude, longitude and a scope value read from the valid_scope key,
     * plus address and district text.
     */
    public static class LocationInfo {
        private double lat;
        private double lng;
        @com.google.gson.annotations.SerializedName("valid_scope")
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
         * TextUtils.isEmpty treats null and an empty string alike, so a missing or empty address
         * returns an empty string and this getter never returns null.
         */
        public String getAddress() {
            return TextUtils.isEmpty(address) ? "" : address;
        }

        /**
         * Follows the same null-to-empty rule as getAddress.
         */
        public String getDistrict() {
            return TextUtils.isEmpty(district) ? "" : district;
        }

        /**
         * Reads the raw fields, so a null address prints as null here even though getAddress would
         * return an empty string; district is not printed.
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
