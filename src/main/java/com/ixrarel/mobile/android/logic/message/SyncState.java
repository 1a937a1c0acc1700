package com.ixrarel.mobile.android.logic.message;

import com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession;

/**
 * The server's answer to a single chat's history request (event 227): whether the stored page is
 * replaced by the server's (enabled), how many messages came (a page below 21 ends the history),
 * the local id of the message the new page ends at (0: none), and the request that asked for it,
 * passed on to the stored-page load.
 */
public class SyncState {
    public boolean enabled;
    public int count;
    public long endTime;
    public HistoryMessageRetrieveSession sender;
}
