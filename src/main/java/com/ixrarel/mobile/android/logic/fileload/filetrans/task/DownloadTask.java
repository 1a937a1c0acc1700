/*
 * Downloads one file over HTTP into a ".temp" file next to the target, in ranged requests of 10240
 * bytes, resuming from the temp file's current length. It then renames the result and checks its
 * checksum against contact.email. run() is the thread body, while stop, shutdown, pause and cancel
 * only set volatile flags that the loop reads before each range. Those flags decide which event
 * the listeners receive at the end. Progress is written to the packet's updateTime as bytes
 * arrive.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import network.NetworkInfo2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public class DownloadTask extends TransferTask {

    private volatile boolean stopped = false; // 线程停止标识

    private volatile boolean paused = false; // 线程暂停标识

    private volatile boolean cancelled = false; // 线程删除标识

    private HttpURLConnection connection = null; // 网络连接

    /**
     * Counts failed range requests across passes of the download loop; it goes back to 0 only
     * after reaching 2, when the task is stopped.
     */
    private int failCount = 0; // 连接失败次数

    private Session2 session = null; // 任务的描述信息

    private byte mode = 4; // 网络类型

    private ProxySettings progress = null; // 代理

    private List<TransferListener> listeners = null; // 监听器

    private String taskId; // 对应任务的 id

    /**
     * Flipped on every failed request, so in mode 3 successive attempts alternate between a direct
     * connection and the HTTP proxy in progress.
     */
    private boolean useProxy = false; // 是否使用代理

    /**
     * session.packet must be non-null, since its id becomes the task id that TransferManager uses
     * as the map key.
     */
    public DownloadTask(Session2 session, List<TransferListener> listeners, ProxySettings progress, byte mode) {
        this.session = session;
        this.mode = mode;
        this.listeners = listeners;
        this.progress = progress;
        this.taskId = this.session.packet.id;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024 * 10];
        String url = session.url; // 文件的地址
        ImEntity em = session.packet;
        ImContactDetail contact = em.detail;
        // The expected total size is read from contact.createTime; a value of 0 ends the loop on
        // its first check and goes straight to the completion branch.
        long fileSize = contact.createTime; // 文件大小
        long position = 0; // 当前文件的下载位置
        long step = 1024 * 10; // 每次下载大小
        int count = 0; // 每次读取的实际大小
        int readCount = 0; // 本次连接已读取的大小
        URL address = null; // 网络地址
        String addressStr = "";
        RandomAccessFile writing = null; // 记录下载进度的写入流
        InputStream inputStream = null; // 连接下载流
        try {
            address = new URL(url);
            addressStr = address.getHost() + ":" + (address.getPort() == -1 ? 80 : address.getPort());
            Logger.log("HTTP   recv  url = " + addressStr);
        } catch (Exception e) {
            Logger.log(" HTTP   recv Exception  " + e.getMessage());
            for (TransferListener listener : listeners) {
                listener.onEvent(49, 1, em, null);
            }
            return;
        }
        try {
            // 初始化 下载位置及写入流
            int start = contact.name.lastIndexOf("/");
            // When contact.name has no '/', start is -1 and this substring throws, which the catch
            // below reports as event 49 status 2.
            StringUtils.createDirectory(contact.name.substring(0, start));

            // The temp path is kept on the contact in mobile and is set to empty after a completed
            // download.
            contact.mobile = contact.name + ".temp";
            File sign = new File(contact.mobile);

            if (!sign.exists()) {
                sign.createNewFile();
            }
            // Resuming takes the temp file's existing length as the start offset, e.g. a
            // 30720-byte leftover makes the first request ask for bytes=30720-40959.
            em.updateTime = sign.length();
            position = em.updateTime;
            // In "rwd" mode each write of content reaches storage synchronously, so the temp
            // file's length follows what has been written.
            writing = new RandomAccessFile(sign, "rwd");
        } catch (Exception e) {
            Logger.log("http  recv  exception " + e.getMessage());
            for (TransferListener listener : listeners) {
                // 创建临时文件失败时通知上层
                listener.onEvent(49, 2, em, null);
            }
            return;
        }
        // 开始下载
        do {
            // The flags are set from other threads and are volatile, so this check sees each
            // change.
            if (stopped || paused || cancelled) {
                break;
            }
            // 判断剩余字节
            if (position >= fileSize) {
                // Reaching the size sets stopped, and the completion branch after the loop then
                // runs if paused and cancelled are still false.
                stop();
                break;
            }

            // 联网下载
            try {
                count = 0;
                // Modes 1, 2 and 4 always connect directly and only mode 3 may use the proxy; any
                // other mode leaves connection null, so the calls below throw into the failure
                // path.
                switch (mode) {
                    case 1 :
                        connection = (HttpURLConnection) address.openConnection();
                        break;
                    case 2 :
                    case 4 :
                        connection = (HttpURLConnection) address.openConnection();
                        break;
                    case 3 :
                        if (useProxy) {
                            address = new URL(url);
                            connection = (HttpURLConnection) address.openConnection(new Proxy(Proxy.Type.HTTP,
                                    new InetSocketAddress(progress.proxyHost, progress.proxyPort)));
                        } else {
                            connection = (HttpURLConnection) address.openConnection();
                        }
                        break;
                }
                // Sets a process-wide property that turns off HTTP connection reuse, so each pass
                // opens a fresh connection.
                System.setProperty("http.keepAlive", "false");
                connection.setConnectTimeout(1000 * 30); // 超时 30 秒
                connection.setRequestMethod("GET");
                connection.setDoInput(true);
                connection.setRequestProperty("Accept", "*/*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                // In mode 3 through the proxy, the target host:port is also sent as X-Online-Host,
                // except when NetworkInfo2.networkType is 3.
                if (mode == 3 && useProxy && NetworkInfo2.networkType != 3) {
                    connection.setRequestProperty("X-Online-Host", addressStr);
                }
                connection.setRequestProperty("User-Agent", "IxrarelAndroidFR");
                connection.setRequestProperty("Proxy-Connection", "Keep-Alive");
                // 设置 RANGE 参数，指定本次下载范围
                connection.setRequestProperty("RANGE", "bytes=" + position + "-" + (step + position - 1));
                // Both 200 and 206 Partial Content are accepted.
                int responseCode = connection.getResponseCode();
                // The request just built asks for step bytes from position, e.g. position 20480
                // gives bytes=20480-30719; getResponseCode is the call that sends it.
                if (responseCode == 200 || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                    // 获得本次下载文件大小
                    int fileLength = connection.getContentLength();
                    // readCount counts the bytes of this response only; when the content length is
                    // -1 because none was sent, the loop below reads until read returns 0 or -1.
                    readCount = 0;
                    // 网络连接的输入流
                    inputStream = connection.getInputStream();
                    // 设置下载写入文件的起始位置
                    writing.seek(position);
                    // 开始分段下载
                    while (fileLength < 0 || readCount < fileLength) {
                        if ((count = inputStream.read(buffer, 0, buffer.length)) > 0) {
                            // 将读取结果写入 Stream 中
                            writing.write(buffer, 0, count);
                            // 累加已下载字节数
                            position += count;
                            readCount += count;

                            // 更新下载进度
                            if (em.category != 3) {
                                // Category 3 packets have updateTime assigned directly, and all
                                // others go through setUpdateTime.
                                em.setUpdateTime(position);
                            } else {
                                em.updateTime = position;
                            }

                            // 放慢下载速度
                            Thread.sleep(50);
                        } else {
                            break;
                        }
                    }
                } else {
                    // A rejected response counts as a failure, just like an exception: the proxy
                    // choice flips, and a second failure stops the task, which then ends with
                    // event 49 status 5 unless it was paused or cancelled.
                    useProxy = !useProxy;
                    this.failCount++;
                    if (this.failCount >= 2) {
                        stop();
                        this.failCount = 0;
                    }
                }
            } catch (Exception e) {
                // 出现问题连接不通，增加连接失败次数
                useProxy = !useProxy;
                this.failCount++;
                if (this.failCount >= 2) {
                    stop();
                    this.failCount = 0;
                }
            } finally {
                // 关闭流
                if (inputStream != null) {
                    // Closing after every range lets the next pass open a new connection from the
                    // updated position; a failed close stops the task.
                    try {
                        inputStream.close();
                        inputStream = null;
                    } catch (Exception e) {
                        stop();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            }
        } while (true);

        // Completion needs the full size with no pause or cancel, so a plain stop() after enough
        // bytes still counts as complete.
        if (position >= fileSize && !paused && !cancelled) {

            // 下载完成
            StringUtils.renameFile(contact.name, contact.mobile);

            String md5 = StringUtils.getFileChecksum(contact.name);
            // Both the computed checksum and contact.email must be non-null and equal; otherwise
            // the check fails.
            boolean checkSuccess = (md5 != null && contact.email != null) ? md5.equals(contact.email) : false;
            contact.mobile = "";
            em.updateTime = 0;
            // 文件校验成功
            if (checkSuccess) {
                for (TransferListener listener : listeners) {
                    listener.onEvent(51, 0, em, null);
                }
            } else {
                // On a mismatch, listeners get event 49 status 6 and the file at contact.name is
                // deleted.
                for (TransferListener listener : listeners) {
                    // 下载完成后，文件校验失败回调(http 下载)
                    listener.onEvent(49, 6, em, null);
                }
                File file = new File(contact.name);
                if (file.exists()) {
                    file.delete();
                }
            }
            try {
                writing.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stop();

        } else {
            // An unfinished download reports 49/100 when paused and 52/0 when cancelled, with
            // pause taking precedence if both are set. Otherwise it reports 49/5, as after two
            // failed requests, and the temp file is kept for a later resume.
            if (paused) {
                // 已经暂停
                for (TransferListener listener : listeners) {
                    listener.onEvent(49, 100, em, null);
                }
            } else if (cancelled) {
                // 已经删除
                for (TransferListener listener : listeners) {
                    listener.onEvent(52, 0, em, null);
                }
            } else {
                // 未完成
                for (TransferListener listener : listeners) {
                    listener.onEvent(49, 5, em, null);
                }
            }
            try {
                writing.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stop();
        }
        // 彻底关闭流
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }

    @Override
    public void stop() {
        // Sets only the flag; the loop sees it before the next range, so the range being read
        // finishes first.
        stopped = true;
    }

    @Override
    public String getTaskId() {
        return this.taskId;
    }

    @Override
    public void shutdown() {
        // Has the same effect as stop(), and the thread is not interrupted.
        if (!stopped) {
            stopped = true;
        }
    }

    @Override
    public void pause() {
        // Unless the download has already completed, the task ends with event 49 status 100 after
        // the current range.
        paused = true;
    }

    @Override
    public void cancel() {
        // The task ends with event 52 status 0 unless it completed first or was also paused.
        cancelled = true;
    }

    @Override
    public Session2 getSession() {
        return this.session;
    }
}
