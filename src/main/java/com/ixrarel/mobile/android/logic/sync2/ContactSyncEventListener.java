/*
 * Routes event-queue replies to the contact sync manager. Successful version and contact-list
 * replies go through the static setPending, which hands the data to the manager's polling worker
 * and wakes it. On failure of either, an error event is sent on the EventBus and the manager is
 * stopped. Contact-info replies always reach onContactInfoLoaded with a success flag, and events
 * 353 and 385 go to handleResult.
 */
package com.ixrarel.mobile.android.logic.sync2;

import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.event.EventBus;
import com.talrabex.agent.StatAgent;

public class ContactSyncEventListener implements EventListener {
    ContactSyncManager manager = null;

    public ContactSyncEventListener(ContactSyncManager m) {
        manager = m;
    }

    @Override
    public void dispatch(short event, Object requester, int type, int result, Object data) {
        switch (event) {
            case 153:
                // version reply, compared by the worker in state 12
                if (type == 0 && result == 0) {
                    // setPending clears busy last, which lets the worker leave its sleep loop and
                    // read the new state.
                    ContactSyncManager.setPending((byte) 12, data);
                } else {
                    EventBus.getInstance().dispatch((short) 20, null, type, result, null);
                    // stop only sets a flag, so the worker ends at its next loop check.
                    manager.stop();
                }
                break;

            case 256:
                // contact list reply, applied by the worker in state 14
                if (type == 0 && result == 0) {
                    // The PackCgroup timing mark is closed on both outcomes, with the success flag
                    // telling them apart.
                    StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackCgroup, true);
                    ContactSyncManager.setPending((byte) 14, data);
                } else {
                    StatAgent.getTimingStat().markEnd(StatAgent.TimingPoint.PackCgroup, false);
                    EventBus.getInstance().dispatch((short) 21, null, type, result, null);
                    manager.stop();
                }
                break;
            case 257:
                if (type == 0 && result == 0) {
                    manager.onContactInfoLoaded(data, true);
                } else {
                    manager.onContactInfoLoaded(data, false);
                    EventBus.getInstance().dispatch((short) 22, null, type, result, null);
                }
                break;
            case 353:
            case 385:
                // requester becomes handleResult's data argument and data becomes its obj
                // argument.
                manager.handleResult(type, result, requester, data);
                break;
            default:
                break;
        }
    }
}
