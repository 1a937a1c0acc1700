/*
 * Routes events from the event queue to a FriendManager. For each action id, dispatch makes one
 * handler call and passes on whichever of source, data, status and errorCode that handler takes.
 * The manager is fixed at construction, and every call runs on the thread that calls dispatch.
 */
package com.ixrarel.mobile.android.logic.dispatch;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.eventqueue.EventListener;
import com.ixrarel.mobile.android.model2.ChatMessage2;

public class CommandDispatcher implements EventListener {

	FriendManager handler;

	public CommandDispatcher(FriendManager handler) {
		this.handler = handler;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void dispatch(short actionId, Object source, int status, int errorCode,
			Object data) {

		// Ids with no case, and cases whose guard fails, are dropped without any call or error.
		// For 576 the list is shown only when status and errorCode are both 0, so a failure is
		// ignored.
		switch (actionId) {
		case 81:
		case 350:
			// Ids 81 and 350 share this path. Null data is skipped, and non-null data must be a
			// ChatMessage2 or the cast throws.
			if (data != null) {
				ChatMessage2 message = (ChatMessage2) data;
				handler.onFriendEvent(message);
			}
			break;
		case 561:
			handler.onFriendSearch(source, data, status, errorCode);
			break;
		case 563:
			handler.onFriendRequestResult(source, status, errorCode);
			break;
		case 564:
			if (data != null) {
				handler.onFriendMessage(data);
			}
			break;
		case 565:
			handler.onAcceptInviteResult(source, status, errorCode);
			break;
		case 566:
			handler.onInviteRemoved(source, status, errorCode);
			break;
		case 567:
			handler.onFriendListLoaded(source, data, status, errorCode);
			break;
		case 568:
			handler.onVCardResult(source, data, status, errorCode);
			break;
		case 569:
			handler.onCropResult(source, data, status, errorCode);
			break;
		case 570:
			handler.onToggleSetting(source, status, errorCode);
			break;
		case 571:
			handler.onSetupUpdated(data, status, errorCode);
			break;
		case 576:
			if (status == 0 && errorCode == 0) {
				handler.showFriendList();
			}
			break;
		case 577:
			handler.onManageAdded(source, data, status, errorCode);
			break;
		case 578:
			handler.onMobileFriendsUpdated(source, data, status, errorCode);
			break;
		case 579:
			handler.onMobileFriendsSynced(source, data, status, errorCode);
			break;
		case 580:
			handler.onFriendIdsQueried(source, data, status, errorCode);
			break;
		}
	}
}
