package com.ixrarel.mobile.android.logic.message;

/** Whether the broadcast ids that the sync pushes announced have all been fetched (MessageSyncHandler sets it). */
public final class BroadcastState {
    public static volatile boolean finished = false;

    private BroadcastState() {
    }
}
