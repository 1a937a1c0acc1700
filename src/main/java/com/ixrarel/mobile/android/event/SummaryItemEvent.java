package com.ixrarel.mobile.android.event;

/** Event bus payload of one summary item that was added, removed, read or unread. */
public class SummaryItemEvent extends SummaryMessageEvent {

    public SummaryItemEvent(Object payload) {
        super(payload);
    }
}
