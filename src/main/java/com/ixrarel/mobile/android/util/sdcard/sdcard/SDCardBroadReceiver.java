/*
 * Reports external storage availability to an SDCardStateListener as a boolean: the constructor
 * sends the current mount state at once, and onReceive sends true for a media-mounted broadcast
 * and false for any other action it receives.
 */
package com.ixrarel.mobile.android.util.sdcard.sdcard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixrarel.mobile.android.util.sdcard.listener.SDCardStateListener;

public class SDCardBroadReceiver extends BroadcastReceiver {

    SDCardStateListener listener = null;

    /**
     * The listener must be non-null, because it is called during construction.
     */
    public SDCardBroadReceiver(final SDCardStateListener sDCardStateListener) {
        listener = sDCardStateListener;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            listener.onStateChanged(true);
        } else {
            listener.onStateChanged(false);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        String action = intent.getAction();
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            listener.onStateChanged(true);
        } else {
            listener.onStateChanged(false);
        }

    }

}
