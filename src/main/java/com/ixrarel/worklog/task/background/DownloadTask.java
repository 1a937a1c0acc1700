/*
 * Downloads one background image over HTTP GET in ranged chunks into a temp file named after
 * downloadInfo.email, then checks it with checkFileMd5 against downloadInfo.department. run loops
 * until the stopped flag is set: each pass opens a new connection for the next byte range, learns
 * the total size on the first good response, and writes what it reads at the current offset.
 * Failures alternate between the primary and backup address, and the second failure ends the task.
 * The listener gets status 1 only for a complete file that passes the check; progress and every
 * failure are reported as status 2.
 */
package com.ixrarel.worklog.task.background;

import bean.HeadBean;
import bean.SendDataBean;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.management.model.ContactInfo;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.worklog.sync.WorkLogState;

import app.data.DirectoryPaths;

import http.client.HttpConnectionFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import listener.download.DownloadCallback;

/**
 * 下载背景图，使用http get的方式下载
 */
public class DownloadTask implements Runnable {
    ContactInfo downloadInfo = null;
    /**
     * Sets the width of each requested range; reads in run use a separate 1024-byte buffer.
     */
    private final int bufferSize = 1024 * 5; // 下载是每次从服务器接收的buffersize
    /**
     * Counts failures across all requests, not only consecutive ones; reset only when a failure
     * stops the task.
     */
    private int failCount = 0;
    private boolean stopped = false;
    private boolean paused = false;
    private HttpURLConnection connection = null;
    private DownloadCallback listener = null;
    /**
     * Toggled after every failure and passed to openConnection to pick the address.
     */
    private boolean useBackupUrl = false;

    public DownloadTask(ContactInfo aDownloadId, DownloadCallback listener) {
        downloadInfo = aDownloadId;
        this.listener = listener;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void run() {
        RandomAccessFile theFile = null;
        InputStream input = null;
        byte[] buffer = new byte[1024];
        long downloaded = 0;
        long fileSize = 0;

        String connectionUrl = UrlConfigManager.getInstance().getUrlConfig().resolveUrl("mgt",
                String.valueOf(WorkLogState.syncTime)) +
                downloadInfo.position;

        // An existing temp file is deleted and recreated, so downloaded normally starts at 0 and
        // no earlier partial file is resumed.
        String mSavePath = DirectoryPaths.getTempDir() + downloadInfo.email + ".temp";
        File file = new File(mSavePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            theFile = new RandomAccessFile(file, "rwd");
            downloaded = theFile.length();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        while (!this.stopped) {
            if (this.paused) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            } else {
                // Completion is checked only once the size is known; it ends the loop and falls
                // through to the checksum step.
                if (fileSize != 0 && downloaded >= fileSize) {
                    this.stop();
                    break;
                }
            }
            try {
                // Each request asks for the next bufferSize bytes: at downloaded 0 the range is
                // bytes=0-5119, at 5120 it is bytes=5120-10239. The two rows pair header names
                // with values by index.
                String[][] connectionHeaders = {
                        {"Accept", "Accept-Language", "Connection", "User-Agent", "RANGE"},
                        {"*/*", "zh-cn", "Keep-Alive", "SampleAndroidFR", "bytes=" + downloaded
                                + "-" + (downloaded + bufferSize - 1)}};
                SendDataBean request = new SendDataBean();
                request.url = connectionUrl;
                request.headList = new ArrayList<HeadBean>();
                for (int i = 0; i < connectionHeaders[0].length; i++) {
                    HeadBean head = new HeadBean();
                    head.key = connectionHeaders[0][i];
                    head.value = connectionHeaders[1][i];
                    request.headList.add(head);
                }
                connection = HttpConnectionFactory.getInstance().openConnection("GET", true, false,
                        request, useBackupUrl);
                int responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK &&
                        responseCode != HttpURLConnection.HTTP_PARTIAL) {
                    // switch between the primary and the backup address on every failure
                    this.useBackupUrl = !this.useBackupUrl;
                    // Two failures in total end the task: the first switches address and retries,
                    // the second reports status 2 and stops.
                    if (++failCount >= 2) {
                        listener.onStatusChanged((byte) 2, downloadInfo);
                        this.stop();
                        failCount = 0;
                    }
                    continue;
                }

                // Size is read once: from Content-Range "bytes 0-5119/20480" the text after the
                // slash gives 20480; without that header Content-Length is used. A non-numeric
                // total makes parseLong throw, which the catch counts as a failure.
                if (fileSize <= 0) {
                    String contentSize = connection.getHeaderField("Content-Range");
                    if (contentSize == null) {
                        fileSize = connection.getContentLength();
                    } else {
                        int len = contentSize.length();
                        fileSize = Long.parseLong(contentSize.substring(contentSize.indexOf("/") +
                                1, len));
                    }

                    Logger.d("BGImage fileSize : " + fileSize, new Object[0]);
                    // 通知准备下载
                    listener.onStatusChanged((byte) 2, downloadInfo);
                }

                int count = 0;
                input = connection.getInputStream();
                // Seeking to downloaded places this response right after the bytes already saved.
                theFile.seek(downloaded);

                while (count != -1) {
                    count = input.read(buffer, 0, buffer.length);
                    if (count <= 0) {
                        break;
                    }
                    theFile.write(buffer, 0, count);
                    downloaded += count;
                    listener.onStatusChanged((byte) 2, downloadInfo);
                    // Each read reports status 2 and then waits 50 ms.
                    Thread.sleep(50);
                }
            } catch (Exception e) {
                // Exceptions, including an interrupted sleep or a failed connection, take the same
                // toggle-and-count path as a bad response code.
                this.useBackupUrl = !this.useBackupUrl;
                if (++failCount >= 2) {
                    listener.onStatusChanged((byte) 2, downloadInfo);
                    this.stop();
                    failCount = 0;
                }
                continue;
            } finally {
                // The stream and connection are released after every pass so the next range opens
                // fresh; a failed close stops the task.
                if (input != null) {
                    try {
                        input.close();
                        input = null;
                    } catch (Exception ex) {
                        listener.onStatusChanged((byte) 2, downloadInfo);
                        this.stop();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }
        // fileSize 0 means no size was ever learned, which is reported as failure.
        if (fileSize != 0 && downloaded >= fileSize) {
            Logger.d("download finish fileSize : " + fileSize, new Object[0]);
            Logger.d("download finish loadSize ===== : " + downloaded, new Object[0]);
            if (StringUtils.checkFileMd5(downloadInfo.department, mSavePath)) {
                listener.onStatusChanged((byte) 1, downloadInfo);
            } else {
                listener.onStatusChanged((byte) 2, downloadInfo);
            }
        } else {
            listener.onStatusChanged((byte) 2, downloadInfo);
        }
        if (theFile != null) {
            try {
                theFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The finally block normally released the stream and connection already; these checks
        // catch anything left.
        this.stop();
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }


    public void stop() {
        this.stopped = true;
    }

}
