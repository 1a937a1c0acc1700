package com.ui.worklog;

import com.ixrarel.mobile.android.listener.EventListener;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ui.worklog.presenter.EventDispatcher;
import com.ui.worklog.presenter.WorklogUtils;

/**
 * The work log's ear on the service's events (LoginShow adds it to the service): a login (event 7
 * with its LoginInfo) switches the work log's controller to that user, its database and folders.
 * The events reach the work log's open screens (the list, the date menu, the send list...) as
 * EventMessages on the SyncEventBus, through the work log's EventDispatcher. It hears the event bus's events
 * (a ProgressListener, as that dispatcher), where the work log posts its own; the chat layer's queue numbers apart.
 */
public class WorklogListener implements EventListener, com.ixrarel.mobile.android.event.ProgressListener {

    private final EventDispatcher screens = new EventDispatcher();

    @Override
    public void onEvent(short eid, Object obj, int errCode, int count, Object orignalObj) {
        if (eid == 7 && orignalObj instanceof LoginInfo) {
            LoginInfo info = (LoginInfo) orignalObj;
            if (WorklogUtils.account == null) {
                // a login after a logout (which released the controller): the service's new one, as LoginShow takes it
                WorklogUtils.account = (com.ixrarel.mapper2.WorklogController) com.ixrarel.mobile.android.service
                        .IxrarelService.getInstance().getValue("WORKLOGSERVICE");
            }
            WorklogUtils.account.switchUser(info.jid, info.name, info.accountId, null);
        }
        screens.onEvent(eid, obj, errCode, count, orignalObj);
    }

    /** The work log has one ear: the one LoginShow adds at each start is the one the service holds already. */
    @Override
    public boolean equals(Object other) {
        return other instanceof WorklogListener;
    }

    @Override
    public int hashCode() {
        return WorklogListener.class.hashCode();
    }
}
