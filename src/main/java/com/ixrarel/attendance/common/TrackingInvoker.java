package com.ixrarel.attendance.common;

/**
 * The track's state: the stamp of the last point the track service queued (0 when the track starts
 * afresh, as after a sign-out).
 */
public class TrackingInvoker {

    public static long lastTrackTime = 0L;
}
