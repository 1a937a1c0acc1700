package com.ixrarel.mobile.android.listener;

/**
 * Listener for client events.
 */
public interface EventListener {
    /**
     * Called when a client event happens.
     *
     * @param eid        the event ID
     * @param obj        the result object related to the event
     * @param errCode    error code for the event
     * @param count      item count
     * @param orignalObj the original object related to the event
     */
	public abstract void onEvent(short eid, Object obj, int errCode, int count, Object orignalObj);
}
