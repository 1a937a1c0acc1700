package com.ixrarel.mobile.android.event;

/**
 * Event bus payload of a change in the message summaries (tags "event_summarymsg_*",
 * "event_account_croplist_update"); the payload is the summary item that changed.
 */
public class SummaryMessageEvent {

    private final Object payload;

    public SummaryMessageEvent(Object payload) {
        this.payload = payload;
    }

    public Object getPayload() {
        return payload;
    }
}
