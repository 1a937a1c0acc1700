/*
 * Presenter behind the chat revoke views. It decides whether a revoke is held up by a dialog, and
 * it applies a revoke received for a message to the matching entry of a displayed list. On revoke
 * it hands the view a mask callback that sends the request when the mask is dismissed, and it logs
 * a tracking event. Its three replaceInList overloads do the same work on different list types.
 */
package com.ixrarel.mobile.android.ui.im.revoke;

import android.content.Context;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.common.prefs.AppPreferences;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.track.core.Tracker;

import java.util.ArrayList;

public class RevokePresenter implements MessageSender.RevokeHandler {
    private Context context;
    private RevokeView view;

    public RevokePresenter(Context context, RevokeView view) {
        this.context = context;
        this.view = view;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Returns true only when a dialog was shown, which can happen only in mode 1. The first revoke
     * in mode 1 stores ChatFirstRevoke, so its dialog appears once per preference store. Later
     * revokes in mode 1 show a notice only when the message's session has expired. Example: mode
     * 1, later revoke, session still valid gives false.
     */
    public boolean revokeMessage(ChatMessageBase chatMessage, final String type){
        boolean isInEva = AppUtils.getMode() == 1;
        if(AppUtils.getMode() == 1) {
            int revoke = new AppPreferences(AppHelper.getContext()).getInt("ChatFirstRevoke", 0);
            if (revoke == 0) {
                new AppPreferences(AppHelper.getContext()).put("ChatFirstRevoke", (byte) 1);

                view.notifyRevoked(chatMessage.roomName);

                view.showRevokeDialog(R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE02, chatMessage, context);

                view.hideRevokeProgress();
            } else if (CommonUtils.isSessionExpired(chatMessage)) {
                view.showRevokeNoticeDialog(R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE01, null, context);

                view.hideRevokeProgress();
            } else {
                isInEva = false;
            }
        }
        return isInEva;
    }

    /**
     * Copies mode, category, flags, state and revoker onto the first entry with the same version. The list is
     * refreshed even when nothing matched, and the return value tells whether anything did.
     */
    public boolean replaceInList(ConversationInfo revoke, ArrayList<ConversationInfo> dataSource) {
        boolean result = false;
        for (ConversationInfo item2 : dataSource) {
            if (item2.version == revoke.version) {
                item2.mode = revoke.mode;
                item2.category = revoke.category;
                item2.flags = revoke.flags;
                item2.state = revoke.state; // 1 the user's own, 2 another's: its row names who revoked it
                item2.revokerName = revoke.revokerName;

                // setRevoked is called only for an entry that has items; one without items is
                // still updated and counted as a match.
                if (item2.items != null && item2.items.size() > 0) {
                    view.setRevoked(item2);
                }
                result = true;
                break;
            }
        }
        view.refreshMessageList();
        return result;
    }

    /**
     * Same as the ConversationInfo overload, for ImChatBase lists. The first entry with an equal
     * version gets the five fields, and the list refreshes whether or not one matched.
     */
    public boolean replaceInList(ImChatBase revoke, ArrayList<ImChatBase> dataSource) {
        boolean result = false;
        for (ImChatBase item2 : dataSource) {
            if (item2.version == revoke.version) {
                item2.mode = revoke.mode;
                item2.category = revoke.category;
                item2.flags = revoke.flags;
                item2.state = revoke.state; // 1 the user's own, 2 another's: its row names who revoked it
                item2.revokerName = revoke.revokerName;

                if (item2.items != null && item2.items.size() > 0) {
                    view.setRevoked(item2);
                }
                result = true;
                break;
            }
        }
        view.refreshMessageList();
        return result;
    }

    /**
     * ImGroupChat version: same five fields, copied in a different order with the same result, and
     * the same refresh.
     */
    public boolean replaceInList(ImGroupChat revoke, ArrayList<ImGroupChat> dataSource) {
        boolean result = false;
        for (ImGroupChat item2 : dataSource) {
            if (item2.version == revoke.version) {
                item2.mode = revoke.mode;
                item2.flags = revoke.flags;
                item2.category = revoke.category;
                item2.state = revoke.state;
                item2.revokerName = revoke.revokerName;

                if (item2.items != null && item2.items.size() > 0) {
                    view.setRevoked(item2);
                }

                result = true;
                break;
            }
        }
        view.refreshMessageList();
        return result;
    }

    /**
     * The revoke request goes out only when the mask's onDismissed runs. The clickRevoke event
     * carries the message mode. SUC and MUC add an event name, GROUP sends none, and any other
     * type sends no event; a null type throws in the string switch.
     */
    public void trackRevoke(final ChatMessageBase chatMessage, String type) {
        view.removeObserver(new BaseActivity.MaskCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onDismissed() {
                IxrarelService.getInstance().revokeMessage(chatMessage);
            }
        });

        Tracker.EventBuilder eventBuilder = Tracker.builder()
                .setEventKey("clickRevoke")
                .putExtra("type", Short.valueOf(chatMessage.mode))
                .setEventClass(context.getClass());
        switch (type) {
            case "SUC":
                eventBuilder.setEventName("suc").send();
                break;
            case "MUC":
                eventBuilder.setEventName("muc").send();
                break;
            case "GROUP":
                eventBuilder.send();
                break;
            default:
                break;
        }
    }
}
