/*
 * Gson-mapped body pairing a device identifier, written under device_identifier, with a list of
 * CoordinateInfo points. The nested class holds one point with short field names that are also its
 * JSON keys under default naming: lon and lat, asl, hay and vay, spd, dir and a long stamp.
 * Callers fill each point through setters after the no-argument constructor and pass the list to
 * the outer constructor, which keeps that same list instance.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReportLocationBody {
    @SerializedName("device_identifier")
    private String di;
    private List<CoordinateInfo> coordinates;

    public ReportLocationBody(String di, List<CoordinateInfo> coordinates) {
        this.di = di;
        this.coordinates = coordinates;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "ReportLocationBody{" +
                "di='" + di + '\'' +
                ", coordinates=" + coordinates +
                '}';
    }

    /**
     * Static nested, so instances need no outer object and Gson can create them through the
     * no-argument constructor.
     */
    public static class CoordinateInfo {
        private double lon;
        private double lat;
        private double asl;
        private double hay;
        /**
         * vay has no setter, so it stays 0 unless Gson sets it from JSON.
         */
        private double vay;
        private double spd;
        private double dir;
        private long stamp;

        public CoordinateInfo() {
            // never true; only keeps a reference to Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public double getLon() {
            return lon;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setAsl(double asl) {
            this.asl = asl;
        }

        public double getHay() {
            return hay;
        }

        public void setHay(double hay) {
            this.hay = hay;
        }

        public void setSpd(double spd) {
            this.spd = spd;
        }

        public void setDir(double dir) {
            this.dir = dir;
        }

        public void setStamp(long stamp) {
            this.stamp = stamp;
        }

        @Override
        public String toString() {
            return "CoordinateInfo{" +
                    "lon=" + lon +
                    ", lat=" + lat +
                    ", asl=" + asl +
                    ", hay=" + hay +
                    ", vay=" + vay +
                    ", spd=" + spd +
                    ", dir=" + dir +
                    ", stamp=" + stamp +
                    '}';
        }
    }
}
