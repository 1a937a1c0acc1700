/*
 * On any broadcast, schedules PushURLChangeTask five seconds later on the current thread's Looper,
 * then tries to unregister itself.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

public class PushURLChangeBroadCastReceiver extends BroadcastReceiver{


    @Override
    public void onReceive(Context context, Intent intent) {
        // run the URL change task after 5 seconds
        new Handler().postDelayed(new PushURLChangeTask(this), 5000L);
        try {
            // Fails when not registered through this context; the error is ignored.
            context.unregisterReceiver(PushURLChangeBroadCastReceiver.this);
        } catch (Exception e) {
        }
    }
}
