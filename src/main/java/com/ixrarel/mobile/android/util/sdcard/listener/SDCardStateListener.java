package com.ixrarel.mobile.android.util.sdcard.listener;

/**
 * Told whether the external storage is mounted (SDCardBroadReceiver).
 */
public interface SDCardStateListener {
    void onStateChanged(boolean mounted);
}
