package com.ixrarel.mobile.android.session;

import cn.dalderel.nuwa.Hack;

/**
 * Session information
 *
 */
public class SessionInfo {
    /**
     * Plain data holder for one session. Every field but the timing lists stays null or 0 until it
     * is set.
     */
    public String host = null;
    public String username = null;
    public String token = null;
    public String deviceId = null;
    public long lastActive = 0L;
    /**
     * How long the connection's steps took (the XMPP connector and the stream handler add to
     * them): each step's milliseconds, comma-separated, and their sum.
     */
    public String timings = "";
    public long totalTime = 0L;
    public String streamTimes = "";
    public long streamTotalTime = 0L;

    public SessionInfo() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
