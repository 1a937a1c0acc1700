/*
 * Callback contract for one transfer's lifecycle: progress text, state changes carrying the task,
 * and the success, error and cancel outcomes.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferTask;

public interface TransferCallback {
    void onProgress(String info);

    void onStateChanged(TransferTask tt);

    void onSuccess(String info);

    void onError(String error);

    void onCancel();
}
