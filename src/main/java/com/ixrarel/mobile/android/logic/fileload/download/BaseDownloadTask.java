/*
 * Abstract base for download tasks: it joins BaseManager with the DownloadController calls and
 * adds pause, restart, status and a cancelled flag, which subclasses such as MultiDownloadTask
 * implement.
 */
package com.ixrarel.mobile.android.logic.fileload.download;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.message.BaseManager;

public abstract class BaseDownloadTask extends BaseManager implements DownloadController {
    public BaseDownloadTask() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract void pause();

    public abstract void restart();

    public abstract int getStatus();

    public abstract boolean isCancelled();

    public abstract void setCancelled(boolean z);
}
