/*
 * Feeds replies to sync requests into the SyncManager worker. For 17 and 18, a reply with status
 * and errorCode both 0 moves the worker to state 8 or 10 through the static setTask and carries
 * the reply data. Any other reply stops the worker and posts event 13 or 14 with the failing
 * codes. For 19, one group's detail is passed to the manager.
 */
package com.ixrarel.mobile.android.logic.sync;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.message.MessageManager;
import com.talrabex.agent.StatAgent;

public class SyncEventDispatcher implements EventListener {

	MessageManager session = null;
	SyncManager syncManager = null;

	public SyncEventDispatcher(MessageManager session,
			SyncManager syncManager) {
		this.session = session;
		this.syncManager = syncManager;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void dispatch(short actionId, Object source, int status, int errorCode,
			Object data) {

		switch (actionId) {
		case 17:
			if (status == 0 && errorCode == 0) {
				SyncManager.setTask((byte) 8, data);
			} else {
				SyncManager.requestStop();
				EventBus.getInstance().post((short) 13, null,
						status, errorCode, null);
			}
			break;
		case 18: // pack define list
			if (status == 0 && errorCode == 0) {
				// The PackDefineList timing mark is closed on both paths and flagged by the
				// outcome.
				StatAgent.getTimingStat().markEnd(
						StatAgent.TimingPoint.PackDefineList, true);

				SyncManager.setTask((byte) 10, data);
			} else {
				StatAgent.getTimingStat().markEnd(
						StatAgent.TimingPoint.PackDefineList, false);
				SyncManager.requestStop();
				EventBus.getInstance().post((short) 14, null,
						status, errorCode, null);
			}
			break;

		case 19:
			if (status == 0 && errorCode == 0) {
				// source must be non-null, because its string is the group key in the manager's
				// store.
				syncManager.applyItemDetail(source.toString(), data);
			} else {
				// Passing null returns the group to loadStatus 0 so it can be requested again. The
				// manager posts its own 19 for that group before this 19, which carries the codes.
				syncManager.applyItemDetail(source.toString(), null);
				EventBus.getInstance().post((short) 19,
						null, status, errorCode, null);
			}
			break;
		}
	}
}
