/*
 * Downloads one file in pieces into a temp file, one ranged HTTP GET per piece, until the byte
 * count in sender.createdAt is reached. The offset starts at the temp file's current length, so a
 * restarted task continues where it stopped. Progress and end states go to the DownloadListener,
 * and the DownloadCallback gets status 1 after a complete file and status 2 after a failed or
 * stopped one, except when the temp file cannot be opened. cancel, a thread interrupt, a 401 or a
 * second failure ends the loop; a complete file is renamed to its final path.
 */
package com.ixrarel.download.task;

import app.download.DownloadCallback;
import bean.HeadBean;
import bean.SendDataBean;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.UserInfo;
import com.ixrarel.worklog.sync.WorkLogUtils;
import app.data.DirectoryPaths;
import app.data.GlobalConfig;
import http.client.HttpConnectionFactory;
import network.NetworkInfo2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * 文件下载任务（断点续传）
 */
public class FileDownloadTask extends DownloadTask {

    /**
     * Checked before each request; once set, the loop ends after the current request.
     */
    private boolean cancelled = false;
    /**
     * Requested range length, recomputed before each request.
     */
    private int bufferSize = 10240;    // 10K
    private HttpURLConnection connection = null;
    /**
     * Counts failed requests across the whole run; a successful request does not reset it, so the
     * second failure anywhere ends the download.
     */
    private int failureCount = 0;
    private DownloadListener listener = null;
    private ComplexMessage task = null;
    private DownloadCallback store = null;
    private String url;

    private boolean unauthorized = false;
    /**
     * Flipped on each failure and passed to openConnection, so retries alternate between its two
     * connection choices.
     */
    private boolean useAltUrl = false;

    @Override
    public ComplexMessage call() throws Exception {
        // Runs on the manager's executor thread.
        return download();
    }

    public FileDownloadTask(DownloadListener listen, DownloadCallback callback, ComplexMessage localTask) {
        listener = listen;
        this.store = callback;
        this.task = localTask;

        url = this.task.subject;    // 手机中要求下载资源的唯一标识
        unauthorized = false;
    }

    /**
     * Returns the same task object, with sequence holding the bytes written so far, or 0 after
     * completion.
     */
    public ComplexMessage download() throws Exception {
        boolean isInterrupted = false;
        boolean failureReported = false;

        // Read chunk size; it is independent of the range size, so one response may take several
        // reads.
        int maxPackageSize = 20480;
        byte[] buffer = new byte[maxPackageSize];

        InputStream inputStream = null;//InputStream 实例

        // 有代理或非调试模式时使用 destination，否则使用 trace
        String downloadURL = NetworkInfo2.proxy != null ? task.destination : GlobalConfig.debugEnabled ? task.trace : task.destination;

        UserInfo user = task.sender;
        final long byteCount = user.createdAt;    // 已重用为文件大小
        RandomAccessFile raf;
        try {
            if (user.email == null) {
                // 临时文件路径
                String fileName = DirectoryPaths.getTempDir() + (int) task.type + "_" + task.signature + ".temp";
                user.email = fileName;
            }
            File file = new File(user.email);
            if (!file.exists()) {
                file.createNewFile();
            }

            task.sequence = file.length();    // 获取文件的大小

            // Mode "rwd" writes file content through to storage on every write, so bytes counted
            // in sequence are on disk if the process stops.
            raf = new RandomAccessFile(file, "rwd");
        } catch (Exception e) {
            // 获取文件地址失败 直接退出
            Logger.logDebug("http  recv  exception: " + e.getMessage());
            // Reports to the listener only and returns without notifying the callback.
            listener.onStateChanged(49, 2, task, null);
            return task;
        }

        long totalRead = task.sequence;
        long bytesRead = 0;

        // A byteCount of zero or less skips the loop and goes straight to the completion branch.
        while (!cancelled && totalRead < byteCount) {
            try {
                // 任务中途取消
                if (Thread.currentThread().isInterrupted()) {
                    isInterrupted = true;
                    cancel();
                    break;
                }

                // 缓冲区的长度
                bufferSize = 10240 + WorkLogUtils.randomDigit() * 1024;

                // Range asks for bufferSize bytes from totalRead: with totalRead 20480 and
                // bufferSize 12288 the header is bytes=20480-32767.
                String[][] headPair = new String[][]{
                        new String[]{"Accept", "Accept-Language", "Content-Type", "Connection", "User-Agent", "Range", "Accept-Charset"},
                        new String[]{"*/*", "zh-cn", "application/octet-stream", "Keep-Alive", "IxrarelAndroidMGTDownFile", "bytes=" + totalRead + "-" + (bufferSize + totalRead - 1), "utf-8"}};

                SendDataBean dataBean = new SendDataBean();
                dataBean.url = downloadURL;
                dataBean.headList = new ArrayList<HeadBean>();

                // 设置请求的头信息
                for (int i = 0; i < headPair[0].length; ++i) {
                    HeadBean headBean = new HeadBean();
                    headBean.key = headPair[0][i];
                    headBean.value = headPair[1][i];
                    dataBean.headList.add(headBean);
                }

                /**
                 * 通过对象唯一实现http
                 */
                connection = HttpConnectionFactory.getInstance().openConnection("GET", true, false, dataBean, useAltUrl);

                int resultCode = connection.getResponseCode();
                Logger.logDebug("httpRecv 下载 resultCode ：" + resultCode);
                // A 200 carries the whole file, so it is written from the start; a 206 body is
                // written at totalRead.
                if (resultCode == 200 || resultCode == 206) {

                    final InputStream is = StringUtils.decodeStream(connection.getInputStream());
                    inputStream = is;

                    if (resultCode == 200)
                        totalRead = 0;

                    // 设置文件操作文件指针的位置
                    raf.seek(totalRead);

                    bytesRead = 0;
                    // Reads until the stream ends, so every byte a response carries is written,
                    // even past the requested range.
                    while (bytesRead != -1) {
                        // 读取数据
                        bytesRead = is.read(buffer, 0, buffer.length);
                        if (bytesRead <= 0)
                            break;

                        // 在随机访问时写入数据
                        raf.write(buffer, 0, (int) bytesRead);

                        totalRead += bytesRead;

                        // 任务的处理 数据
                        task.sequence = totalRead;
                        // Type 50 carries the running byte count after every write.
                        listener.onStateChanged(50, 0, task, task.sequence);
                    }
                } else if (resultCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                    // token 过期停止
                    unauthorized = true;
                    // The unauthorized flag keeps the end branch from sending state 5; the
                    // callback still gets status 2 there.
                    listener.onStateChanged(52, 0, task, null);

                    // 结束下载的任务
                    cancel();
                } else {
                    // Any other code counts as a failure; on the second one, state 2 and status 2
                    // are sent here, and failureReported keeps the end branch from sending status
                    // 2 again.
                    useAltUrl = !useAltUrl;
                    ++failureCount;

                    if (failureCount >= 2) {
                        listener.onStateChanged(49, 2, task, null);
                        store.onStatusChanged((byte) 2, task);
                        failureReported = true;

                        cancel();
                        failureCount = 0;
                    }
                }

            } catch (InterruptedException e) { // 手动取消任务
                isInterrupted = true;
                cancel();
            } catch (Exception e) {
                // Exceptions follow the same two-failure rule but report state 3.
                useAltUrl = !useAltUrl;
                ++failureCount;

                if (failureCount >= 2) {
                    listener.onStateChanged(49, 3, task, null);
                    store.onStatusChanged((byte) 2, task);
                    failureReported = true;

                    cancel();

                    failureCount = 0;
                }
            } finally {
                // 关闭连接
                if (inputStream != null)
                    try {
                        // Closed after every request, so each attempt opens a new connection; if
                        // closing throws, state 4 is reported and the loop ends.
                        inputStream.close();
                        inputStream = null;
                    } catch (Exception e) {
                        listener.onStateChanged(49, 4, task, null);
                        store.onStatusChanged((byte) 2, task);
                        failureReported = true;

                        cancel();
                    }

                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        }

        // 判断下载的文件是否完整
        if (totalRead >= byteCount) {
            // The final path is built from avatarUrl, which obtainTask sets from the item's owner,
            // and nickname becomes that path's file name.
            user.avatarUrl = StringUtils.buildFinalName(user.avatarUrl, (byte) 1);
            user.nickname = new File(user.avatarUrl).getName();
            // renameFile is given the final path and the temp path; email is then emptied so the
            // temp path is no longer used.
            StringUtils.renameFile(user.avatarUrl, user.email);

            // 清空临时文件路径
            user.email = "";

            // 设置字段为空
            task.sequence = 0;
            listener.onStateChanged(51, 0, task, null);
            // Status 1 makes the manager drop the task from tasksByKey as well as free its slot.
            store.onStatusChanged((byte) 1, task);


            try {
                raf.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            cancel();
        } else {

            // Interrupt, unauthorized and failure cases already reported their own state, so only
            // other incomplete ends send state 5; the manager is told (status 2) once so its
            // running count drops.
            if (!isInterrupted && !unauthorized && !failureReported)
                listener.onStateChanged(49, 5, task, null);

            if (!failureReported)
                store.onStatusChanged((byte) 2, task);
            try {
                raf.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            cancel();
        }

        // 关闭连接
        if (inputStream != null)
            try {
                // The finally block nulls the stream and connection after each request, so these
                // act only when a close there threw.
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        if (connection != null) {
            connection.disconnect();
            connection = null;
        }

        return task;
    }

    /**
     * 取消任务
     */
    public void cancel() {
        // Only sets the flag; a request already in progress finishes before the loop sees it.
        cancelled = true;
    }

}
