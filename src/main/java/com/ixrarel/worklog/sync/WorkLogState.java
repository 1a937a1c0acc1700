/*
 * Holds process-wide sync state as mutable static fields that WorkLogUtils reads and writes
 * directly, so every caller shares the same values. All start as null, zero or false, and several
 * are dereferenced by the helpers without checks.
 */
package com.ixrarel.worklog.sync;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.management.model.DailyRecordIndex;
import com.ixrarel.mobile.android.management.model.MessageHeader;
import com.ixrarel.mobile.android.management.model.NetworkTimeoutConfig;
import com.ixrarel.mobile.android.management.model.SettingItem;
import com.ixrarel.mobile.android.management.model.SyncPayload;

import java.util.ArrayList;
import java.util.HashMap;

public class WorkLogState {
    public static NetworkTimeoutConfig currentTask = null;
    /**
     * WorkLogUtils reads this without a null check in its sync-count and ownership tests, so it
     * must be set before they run.
     */
    public static SyncPayload currentWorkLog = null;
    public static int pendingCount = 0;
    public static ArrayList<Object> pendingObjects = null;
    /**
     * addPendingPath keeps this list free of duplicates and needs it non-null.
     */
    public static ArrayList<String> pendingPaths = null;
    public static boolean uploading = false;
    public static long syncTime = 0;
    public static AmrDurationReader uploader = null;
    public static boolean paused = false;
    public static ArrayList<MessageHeader> items = null;
    public static ArrayList<SettingItem> sessions = null;
    /**
     * getImageSizeLevel maps this string to a level; null, empty or unrecognised values give the
     * default.
     */
    public static String accountId = null;
    public static String userId = null;
    public static String token = null;
    public static HashMap<String, DailyRecordIndex> tagMap = null;
    /** The version of the log's background image last fetched (kept under the image size level). */
    public static String globalInfo = null;

    public WorkLogState() {
        // Never runs; only keeps a reference to Hack in this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
