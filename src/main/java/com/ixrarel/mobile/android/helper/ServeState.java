package com.ixrarel.mobile.android.helper;

/** Set once the server has told this client to stop its service (logic/message/MessageSyncHandler.onStopServe). */
public class ServeState {
    public static boolean stopped = false;
}
