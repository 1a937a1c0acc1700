/*
 * Receives broadcasts but its onReceive is empty, so every broadcast it gets has no effect.
 */
package com.ixrarel.mobile.android.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutupBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
