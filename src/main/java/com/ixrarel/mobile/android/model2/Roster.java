/*
 * Room roster extending TypedRecord: room id, name, notice and owner, plus a map of member entries
 * keyed by string.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

public final class Roster extends TypedRecord {

    /**
     * Per-member details; nickname starts as an empty string, role at 0, and every other field
     * null.
     */
    public static class RosterEntry {

        public String nickname = "";

        public int role = 0;

        public String phone = null;

        public String email = null;

        public String department = null;

        public String title = null;

        public String avatar = null;

        public String signature = null;

        public String extra = null;

        public RosterEntry() {
            // never runs; keeps a reference to Nuwa's Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public String roomId = null;

    public String roomName = null;

    public String notice = "";

    public String owner = null;

    /**
     * Starts empty, so lookups return null until entries are put in.
     */
    public HashMap<String, RosterEntry> members = new HashMap<String, RosterEntry>();

    public Roster() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
