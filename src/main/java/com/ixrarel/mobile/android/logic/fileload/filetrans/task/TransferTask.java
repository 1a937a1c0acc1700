package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;

/**
 * Base of the transfer tasks that FileTransManager hands to TransferManager's dispatcher
 * (onStateChanged: the dispatcher reads getSession) and stops by id. Each task overrides the steps it has; the others do nothing.
 * A task is registered under getTaskId, by default its getRemoteUrl (the upload's packet id, the id
 * FileTransManager aborts it by).
 */
public abstract class TransferTask implements Runnable {

    public String getTaskId() {
        return getRemoteUrl();
    }

    public String getRemoteUrl() {
        return null;
    }

    /** The task's session, as each task names it (getSession, getTaskItem, getJob). */
    public Session2 getSession() {
        return getTaskItem();
    }

    public Session2 getTaskItem() {
        return getJob();
    }

    public Session2 getJob() {
        return null;
    }

    public void stop() {
        abort();
    }

    public void abort() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void cancel() {
    }

    public void finish() {
    }

    public void shutdown() {
        stop();
    }

    public void release() {
    }
}
