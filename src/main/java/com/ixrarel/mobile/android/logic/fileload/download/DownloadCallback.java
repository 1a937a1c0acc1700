/*
 * Single callback through which downloads report an event code, two ints and two objects.
 */
package com.ixrarel.mobile.android.logic.fileload.download;

public interface DownloadCallback {
    void onResult(int i, Object obj, int i2, int i3, Object obj2);
}
