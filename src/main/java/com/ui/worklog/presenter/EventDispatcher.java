/*
 * Converts each progress notification into an EventMessage and posts it on the SyncEventBus
 * singleton, which is fetched once in the constructor.
 */
package com.ui.worklog.presenter;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.observer.SyncEventBus;
import com.ixrarel.mobile.android.event.ProgressListener;

public class EventDispatcher implements ProgressListener {
    private SyncEventBus screenManager = null;

    public EventDispatcher() {
        screenManager = SyncEventBus.getInstance();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onEvent(short eventType, Object data, int progress, int resid, Object extra) {
        // resid goes to arg1 and progress to arg2, and the short event type widens to int. The
        // message is built whole before it is posted.
        EventMessage msg = new EventMessage();
        msg.setEventType(eventType);
        msg.setArg1(resid);
        msg.setArg2(progress);
        msg.setData(data);
        msg.setExtra(extra);
        screenManager.post(msg);
    }
}
