/*
 * Publishes a notification state change as broadcasts, remembering the last state so that an
 * unchanged state is resent only when show is true. State -1 sends only a show broadcast. Any
 * other state queues a NotifyMessage, with button text chosen for states 0, 1 and 2, and then
 * broadcasts that data is ready. The shared instance starts at -2, so a first call with any other
 * state goes through.
 */
package com.prilaria.transfer;

import android.content.Intent;
import android.os.Build;

import com.prilaria.R;
import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.message.NotifyMessage;
import com.ixrarel.android.uiframwork.message.NotifyQueue;

public class NotifyBroadcaster {
    int state = -2;
    static NotifyBroadcaster instance = null;

    public static NotifyBroadcaster getInstance() {
        if(instance == null) {
            instance = new NotifyBroadcaster();
        }
        return instance;
    }

    public void sendStatusBroadcast(JUIBaseActivity host, int newState, boolean show) {
        if(this.state != newState || show) {
            this.state = newState;
            NotifyMessage message = new NotifyMessage();
            switch(this.state) {
                case -1:
                    Intent intent = new Intent("notify.notifybroadshow");
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // FLAG_RECEIVER_FOREGROUND exists from Jelly Bean on and lets receivers
                        // run at foreground priority.
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }

                    intent.putExtra("SHOWTYPE", 2);
                    host.sendBroadcast(intent);
                    return;
                case 0:
                    message.buttonText = host.getResources().getString(R.string.IDS_NOTITY_000010);
                    break;
                case 1:
                    message.buttonText = host.getResources().getString(R.string.IDS_NOTITY_000011);
                    break;
                case 2:
                    message.buttonText = host.getResources().getString(R.string.IDS_NOTITY_000012);
            }

            // States outside -1 to 2 still reach this point and queue a message with no button
            // text set.
            message.type = 11;
            message.enabled = show;
            Intent intent1 = new Intent("notify.msgbroadshowdata");
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                intent1.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            }

            intent1.putExtra("SHOWTYPE", 3);
            // The message is queued before the broadcast is sent, so a receiver can read it from
            // NotifyQueue.
            NotifyQueue.getInstance().offerMessage(message);
            host.sendBroadcast(intent1);
        }
    }
}
