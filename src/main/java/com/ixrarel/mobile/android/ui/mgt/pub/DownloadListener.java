/*
 * Turns download callbacks into notification updates and service events by dispatching on the what
 * code: 1 reports the file size, 2 the bytes so far, 3 completion with a file URI, 4 a start and 5
 * a pause. Progress is kept in the shared AppState.requestInfo: startTime holds the last reported
 * length and endTime holds the size. lastOffset holds the length at the last notification refresh.
 * Every notification call is skipped while the service reports isFileLoading(), but events are
 * still posted.
 */
package com.ixrarel.mobile.android.ui.mgt.pub;

import android.content.Context;

import com.ixrarel.mobile.android.logic.fileload.download.DownloadCallback;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.util.log.Logger;

public class DownloadListener implements DownloadCallback {

    DownloadNotification notification = null;

    long lastOffset = 0;

    Context context;

    public DownloadListener(Context context, DownloadNotification notification) {
        this.context = context;
        this.notification = notification;
    }

    @Override
    public void onResult(int what, Object obj, int child, int percent, Object str) {
        switch (what) {
            case 1: {
                lastOffset = 0;
                // str must hold a decimal number, as obj must in case 2; otherwise Long.parseLong
                // throws NumberFormatException.
                long filesize = Long.parseLong(str.toString());
                AppState.requestInfo.endTime = filesize;
                if (!IxrarelService.getInstance().isFileLoading()) {
                    notification.setProgress(filesize);
                }
                IxrarelService.getInstance().postLongEvent(child, percent, filesize);
                break;
            }
            case 2: {
                long bufLen = Long.parseLong(obj.toString());
                long filesize = Long.parseLong(str.toString());
                // refresh only after roughly another 1% of the file has been transferred
                if (AppState.requestInfo.startTime != 0) {
                    // The check uses the length from the previous callback, which is stored at the
                    // end of this case. For a 10,000,000-byte file the step is 100,000, so with
                    // lastOffset 0 and a previous length of 150,000, the bar moves to the current
                    // length (say 200,000), which becomes lastOffset. A startTime of 0 means there
                    // is no earlier report, so that callback only records its length.
                    if ((AppState.requestInfo.startTime - lastOffset) > filesize / 100
                            && AppState.requestInfo.startTime != bufLen) {
                        lastOffset = bufLen;
                        Logger.d("offset------%d", bufLen);
                        if (!IxrarelService.getInstance().isFileLoading()) {
                            notification.updateProgress(bufLen, filesize);
                        }
                    }
                }
                AppState.requestInfo.startTime = bufLen;
                break;
            }
            case 3:
                lastOffset = 0;
                String fileUri = str.toString();
                if (!IxrarelService.getInstance().isFileLoading()) {
                    notification.finish();
                }
                Logger.d("GlbParam.g_update.TransLangth---%d", AppState.requestInfo.startTime);
                Logger.d("GlbParam.g_update.FileSize---%d", AppState.requestInfo.endTime);
                IxrarelService.getInstance().postStringEvent(fileUri);
                break;
            case 4:
                if (!IxrarelService.getInstance().isFileLoading()) {
                    notification.start();
                }
                IxrarelService.getInstance().postIntEvent(child, percent);
                break;
            case 5:
                if (!IxrarelService.getInstance().isFileLoading()) {
                    notification.pause();
                }
                break;
        }

    }

}
