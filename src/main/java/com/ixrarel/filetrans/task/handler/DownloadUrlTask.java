/*
 * Resolves a file's fsid to a download URL through the gateway API, then hands that URL to the
 * inherited block download. startDownload checks the gateway and fsid and sends a one-item fsid
 * list with a 20-second timeout. On a good reply it takes the first download entry, and onUrlReady
 * then requests its md5 URL, tells the listener and calls dispatchBlocks. Validation and reply
 * failures update the task state and notify the inherited lock, which wakes a thread waiting on
 * it.
 */
package com.ixrarel.filetrans.task.handler;

import android.text.TextUtils;

import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.task.DownLoadTask;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;
import com.ixrarel.mobile.apiframework.model.data2.DownloadInfo;
import com.ixrarel.mobile.apiframework.model.data2.FsidDownloadsInfo;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;

import java.util.concurrent.TimeUnit;

import app.event.MgtManager;

/**
 * command to get downloadurl of downloading file
 */
public class DownloadUrlTask extends DownLoadTask {

    /**
     * File id to resolve; the same value is also given to the superclass constructor.
     */
    String fsid;
    MapiGatewayApi gateway;

    public DownloadUrlTask(MgtManager dispatcher, MapiGatewayApi gateway, String serverurl,
        String saveUrl, String saveCache, String fsid, int threadNum, int retryNum, DownloadListener listener)
        throws Exception {
        super(dispatcher, serverurl, saveUrl, saveCache, fsid, threadNum, retryNum, listener);
        this.fsid = fsid;
        this.gateway = gateway;
    }

    @Override
    protected void startDownload() {

        // Validation failures set the state to error (onFailed uses stoped) and wake the lock
        // directly, because no request has been sent.
        if (this.gateway == null) {
            updateState(TaskStatus.error, " mgwGatewayService cann't null");
            synchronized (lock) {
                lock.notify();
            }
            return;
        }

        if (TextUtils.isEmpty(this.fsid)) {
            updateState(TaskStatus.error, " fsid cann't null");
            synchronized (lock) {
                lock.notify();
            }
            return;
        }
        String fsidOne = this.fsid;
        // Wraps the single fsid in the gateway's JSON list shape, e.g. fsid abc becomes
        // [{"fsids":["abc"]}].
        String fsids = "[{\"fsids\":[\"" + fsidOne + "\"]}]";
        // A reply that takes longer than 20000 ms ends the stream with an error, and that error
        // goes to onError.
        gateway.getDownloadUrlByFsid("mobile.attach.download", fsids)
            .timeout(20000, TimeUnit.MILLISECONDS)
            .subscribe(new SuccessSubscriber() {
                @Override
                protected void onSuccess(Object object) {
                    // The success object is cast unchecked and is assumed to be a
                    // GatewayResponseBody of FsidDownloadsInfo.
                    handleResponse((GatewayResponseBody<FsidDownloadsInfo>) object);
                }

                @Override
                public void onError(Throwable e) {
                    // Network and timeout errors report code -1 with the throwable's message. This
                    // path does not check stopped.
                    onFailed(-1,e.getMessage());
                }

                protected void handleResponse(GatewayResponseBody<FsidDownloadsInfo> downloadsInfo) {
                    // A reply that arrives after the task is stopped is dropped; nothing is
                    // reported and the lock is not notified.
                    if (!stopped.get()) {
                        int code = downloadsInfo.getCode();
                        String msg = downloadsInfo.getMsg();
                        FsidDownloadsInfo value = downloadsInfo.getValue();
                        // A non-zero outer code is a gateway failure. Otherwise the inner value
                        // decides: code 0 with a downloads list goes on, a non-zero inner code
                        // reports that code and message, and a missing value reports -1.
                        if (code != 0) {
                            onFailed(code, msg);
                        } else if (downloadsInfo.getValue() != null
                            && downloadsInfo.getValue().getCode() == 0
                            && downloadsInfo.getValue().getDownloads() != null) {
                            FsidDownloadsInfo data = downloadsInfo.getValue();

                            // When the downloads list is empty, a failure is reported and lock
                            // is notified.
                            if (data.getDownloads() != null && data.getDownloads().size() > 0) {
                                // Only the first entry is used, matching the single fsid sent, and
                                // both of its URLs must be non-empty.
                                DownloadInfo d = data.getDownloads().get(0);
                                String downloadUrl = d.getDownloadUrl();
                                String fsid = d.getFsid();
                                String md5Url = d.getMd5Url();
                                if (!TextUtils.isEmpty(downloadUrl) && !TextUtils.isEmpty(md5Url)) {
                                    onUrlReady(downloadUrl, md5Url);
                                } else {
                                    onFailed(-1, "downloadUrl not null");
                                }
                            } else {
                                onFailed(-1, "downloadUrl not null");
                            }

                        } else if (downloadsInfo.getValue() != null && downloadsInfo.getValue().getCode() != 0) {
                            onFailed(downloadsInfo.getValue().getCode(), downloadsInfo.getValue().getMsg());
                        } else {
                            onFailed(-1, "downloadUrl not null");
                        }
                    }
                }
            });
    }

    /**
     * The order is fixed: md5 fetch, then listener notice with the URL, then block dispatch. All
     * three are skipped once the task is stopped.
     */
    private void onUrlReady(String downloadUrl, String md5Url) {
        if (!stopped.get()) {
            if (!TextUtils.isEmpty(md5Url)) {
                serverClient.fetchFile(md5Url);
            }
            if (listener != null) {
                listener.onComplete(fileId, downloadUrl);
            }
            dispatchBlocks(downloadUrl);
        }
    }

    /**
     * Reports the error with index 0, sets the state to stoped with the same message, then wakes
     * any thread waiting on lock.
     */
    private void onFailed(int code, String message) {
        reportError(0, code, message);
        updateState(TaskStatus.stoped, message);
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * Adds nothing to the inherited completion handling.
     */
    @Override
    protected void onComplete() {
        super.onComplete();
    }

}
