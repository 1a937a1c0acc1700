package com.ixrarel.mobile.android.event;

/** Event bus payload of a contact load's outcome (tag "event_contact_getallinfo"): result and error code. */
public class ContactEvent {

    private final int result;
    private final int errorCode;

    public ContactEvent(int result, int errorCode) {
        this.result = result;
        this.errorCode = errorCode;
    }

    public int getResult() {
        return result;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
