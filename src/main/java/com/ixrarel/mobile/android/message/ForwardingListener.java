/*
 * Adapts the EventListener callback to an EventQueue: each onEvent call passes its five arguments,
 * in the same order, to enqueue on the queue given at construction, so a null queue makes onEvent
 * throw.
 */
package com.ixrarel.mobile.android.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.eventqueue.EventQueue;
import com.ixrarel.mobile.android.listener.EventListener;

public class ForwardingListener implements EventListener {
    EventQueue target = null;

    public ForwardingListener(EventQueue destination) {
        target = destination;
        // reference to the hotfix Hack class, never executed
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onEvent(short packetID, Object trxsn, int offset, int localIdx, Object caller) {
        target.enqueue(packetID, trxsn, offset, localIdx, caller);
    }
}
