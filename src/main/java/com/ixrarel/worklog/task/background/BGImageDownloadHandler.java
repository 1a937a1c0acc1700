/*
 * Starts background-image downloads and stores the result. startDownload runs a DownloadTask on a
 * new thread with this handler as its callback, and onStatusChanged, running on that thread, saves
 * the image record and global info and posts type 24 only for status 1; other statuses are
 * ignored.
 */
package com.ixrarel.worklog.task.background;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.worklog.sync.WorkLogState;
import com.ixrarel.worklog.sync.WorkLogUtils;

import listener.download.DownloadCallback;

public class BGImageDownloadHandler implements DownloadCallback {
    private WorklogDatabase transferStore = null;

    public BGImageDownloadHandler(WorklogDatabase store) {
        this.transferStore = store;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void startDownload(ContactInfo downloadInfo) {
        new Thread(new DownloadTask(downloadInfo, this)).start();
    }

    @Override
    public void onStatusChanged(byte status, Object resultObject) {
        switch (status) {
            // 1: download finished and the file checksum matched
            case 1: {
                ContactInfo downloadInfo = (ContactInfo) resultObject;
                transferStore.saveBGImage(downloadInfo);
                // Global info is saved again with the current image size level after each verified
                // image.
                transferStore.saveGlobalInfo(WorkLogUtils.getImageSizeLevel(), WorkLogState.globalInfo);
                EventBus.getInstance().post((short) 24, null, 0, 0, downloadInfo);
                break;
            }
            default:
                break;
        }
    }

}
