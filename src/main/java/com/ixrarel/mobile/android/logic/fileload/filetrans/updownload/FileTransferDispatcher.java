/*
 * Receives TransferTask state changes and hands each session to the upload or download singleton,
 * chosen by the packet's sex field. Success, progress and error signals all cancel the given id in
 * both managers, because the id may belong to either one. onCancel stops every task in both.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferListener;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.TransferTask;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.apiframework.apiservice.MapiGatewayApi;

import app.event.MgtManager;

import java.util.List;

public class FileTransferDispatcher implements TransferCallback {
    private static FileTransferDispatcher instance;

    ChatDataManager accountInfo;
    DownloadManager downloadManager;
    UploadManager uploadManager;

    /**
     * Both managers are built with the same ChatDataManager and listener list; since each is a
     * singleton, these arguments count only on first creation.
     */
    public FileTransferDispatcher(MessageManager serviceApi, MgtManager appConfig,
            List<TransferListener> listeners, MapiGatewayApi fileStore) {
        accountInfo = ChatDataManager.getInstance();
        downloadManager = DownloadManager.getInstance(serviceApi, accountInfo, appConfig, listeners, fileStore);
        uploadManager = UploadManager.getInstance(serviceApi, accountInfo, appConfig, listeners);
    }

    /**
     * The parameter order differs from the constructor's, with listeners before appConfig.
     */
    public static TransferCallback getInstance(MessageManager serviceApi,
            List<TransferListener> listeners, MgtManager appConfig, MapiGatewayApi fileStore) {
        if (instance == null) {
            instance = new FileTransferDispatcher(serviceApi, appConfig, listeners, fileStore);
        }
        return instance;
    }

    @Override
    public void onStateChanged(TransferTask task) {
        Session2 session2 = task.getSession();

        if (session2 != null) {
            // Only sex 1 means upload; 0, 2 or any other value goes to download, so the default
            // branch is never taken.
            int type = session2.packet.sex != 1 ? 2 : 1;
            switch (type) {
                case 1:
                    upload(session2);
                    break;
                case 2:
                    download(session2);
                    break;
                default:
                    break;
            }
        }
    }

    public void upload(Session2 task) {
        uploadManager.upload(task);
    }

    private void download(Session2 task) {
        downloadManager.startDownload(task);
    }

    @Override
    public void onSuccess(String uuid) {
        uploadManager.cancelTask(uuid);
        downloadManager.cancelTask(uuid);
    }

    @Override
    public void onProgress(String uuid) {
        uploadManager.cancelTask(uuid);
        downloadManager.cancelTask(uuid);
    }

    @Override
    public void onError(String uuid) {
        uploadManager.cancelTask(uuid);
        downloadManager.cancelTask(uuid);
    }

    @Override
    public void onCancel() {
        uploadManager.cancelAll();
        downloadManager.cancelAll();
    }
}
