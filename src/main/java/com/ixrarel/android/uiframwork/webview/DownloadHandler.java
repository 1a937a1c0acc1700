/*
 * Hands each WebView download to the system DownloadManager unless a WebViewListener claims it,
 * then opens the finished file. onDownloadStart enqueues a request that saves into the public
 * Downloads folder. It records the returned id and the MIME type, and registers this same object
 * for download-complete broadcasts. onReceive matches the id, unregisters itself and starts a view
 * intent for the downloaded file's URI. The two methods share downloadId and mimeType, and
 * onReceive can only fire after onDownloadStart has registered the receiver.
 */
package com.ixrarel.android.uiframwork.webview;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import java.lang.ref.WeakReference;

/**
 * webview公共的下载处理类
 */
public class DownloadHandler extends BroadcastReceiver implements DownloadListener {

    private WebViewListener listener = null;
    /**
     * Held weakly so the handler does not keep the context alive; once it is collected, later
     * downloads are skipped.
     */
    private WeakReference<Context> contextRef = null;
    /**
     * Limits the broadcasts this receiver gets to completed downloads.
     */
    private IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    // 保存下载id
    private long downloadId = -1;
    // 下载文件的类型，完成时按此类型打开
    private String mimeType = null;

    public DownloadHandler() {
        this(null, null);
    }

    public DownloadHandler(Context context) {
        this(null, context);
    }

    /**
     * A null listener sends every download through DownloadManager; a null context makes
     * onDownloadStart return without doing anything.
     */
    public DownloadHandler(WebViewListener listener, Context context) {
        if (listener != null) {
            this.listener = listener;
        }
        if (context != null) {
            this.contextRef = new WeakReference<Context>(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any download's completion arrives here, so only the id saved by onDownloadStart is acted
        // on; a missing extra reads as -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (this.downloadId == downloadId) {
            context.unregisterReceiver(this);
            Intent apk = new Intent(Intent.ACTION_VIEW);
            DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            apk.setDataAndType(downloader.getUriForDownloadedFile(this.downloadId), mimeType);
            // Required because the broadcast context is not guaranteed to be an Activity.
            apk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(apk);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Proceeds when there is no listener or the listener returns false, meaning it did not
        // handle the download itself.
        if (listener == null ||
                !listener.shouldStartDownload(url, userAgent, contentDisposition, mimetype, contentLength)) {
            if (contextRef == null) {
                return;
            }
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedOverRoaming(false);
            request.setMimeType(mimetype);
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            request.setTitle(fileName);
            // the public Download folder (newer systems take only a standard folder there)
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);

            DownloadManager downloader = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue is what onReceive compares against, and the saved type is
            // used when the file is opened.
            downloadId = downloader.enqueue(request);
            mimeType = mimetype;
            // 下载完成时打开文件
            context.registerReceiver(this, filter);
        }
    }

}
