package com.ixrarel.mobile.android.protocol.data;

import com.ixrarel.mobile.android.model2.VoteInfo;

import java.util.ArrayList;

/** A batch of users' presences (one per user and resource) that logic/message/MessageSyncHandler merges into the presence map. */
public class PresenceList {
    public ArrayList<VoteInfo> presences;
}
