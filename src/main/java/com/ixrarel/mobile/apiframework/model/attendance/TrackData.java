/*
 * One track: an id, a timestamp and a list of TrackPoint samples. Each sample has public double
 * fields and an int RecordID, all mapped by their exact names.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class TrackData {
    private String id;
    private long   stamp;
    private List<TrackPoint> data;

    public TrackData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getId() {
        return id;
    }

    public List<TrackPoint> getData() {
        return data;
    }

    public long getStamp() {
        return stamp;
    }

    public static class TrackPoint {
        public double     dir;
        public double     lon;
        public double     lat;
        public double     hay;
        public double     vay;
        public double     spd;
        public double     asl;
        /**
         * Gson matches the key RecordID with this exact capitalization, since no SerializedName is
         * given.
         */
        public int        RecordID;

        public TrackPoint() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
