/*
 * Handles a tap on a notification that carries a DeepLinkData redirect; without one it does
 * nothing. When AppState.paused is true it opens the LinkRouter target or, failing that, MainFrame
 * with BUSINESSTYPE 0. Otherwise it opens LoginShow with CLEAR_TOP. The redirect travels with
 * either intent, and afterwards dispatchNotify gets the main message type and message id when both
 * are present.
 */
package com.ixrarel.mobile.android.baseui.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.mainframe.activity.MainFrame;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.config.link.DeepLinkData;

public class OnlineNotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Parcelable redirect = intent.getParcelableExtra("extra_redirect");
        if (redirect != null) {
            // Any other Parcelable type under extra_redirect throws ClassCastException here.
            DeepLinkData redirectData = (DeepLinkData) redirect;
            Intent mainIntent;
            if (AppState.paused) {
                mainIntent = LinkRouter.getInstance().buildIntent(redirectData, context);
                if (mainIntent == null) {
                    mainIntent = new Intent(context, MainFrame.class);
                    mainIntent.putExtra("BUSINESSTYPE", 0);
                }
            } else {
                mainIntent = new Intent(context, LoginShow.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            mainIntent.putExtra("NOTIFICATION_REDIRECT", redirectData);
            // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mainIntent);
            // Skipped when the service instance is null; both extras must be non-empty.
            if (IxrarelService.getInstance() != null) {
                String mainMsgType = intent.getStringExtra("extra_mainmsg_type");
                String msgMid = intent.getStringExtra("extra_msg_mid");
                if (!TextUtils.isEmpty(mainMsgType) && !TextUtils.isEmpty(msgMid)) {
                    IxrarelService.getInstance().dispatchNotify(mainMsgType, msgMid);
                }
            }
        }
    }

    public OnlineNotificationClickReceiver() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
