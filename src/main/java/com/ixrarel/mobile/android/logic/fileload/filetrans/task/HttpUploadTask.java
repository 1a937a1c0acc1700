/*
 * Uploads a local file to an HTTP URL in chunks of up to 10240 bytes. Each chunk goes out as its
 * own multipart/form-data POST with a Content-Range header, so an upload can resume from a stored
 * offset. run reads the offset, length, path and form filename from the task's Session2 packet and
 * its detail. It then loops: read a chunk, open a connection for it, and advance the offset only
 * on HTTP 200. Progress is written back to the packet between chunks, and the outcome goes to each
 * TransferListener through onEvent. cancel, abort and pause only set flags that the loop checks
 * before each chunk.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.network.ProxySettings;
import com.ixrarel.mobile.android.util.log.Logger;
import network.NetworkInfo2;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public class HttpUploadTask extends TransferTask {

    /**
     * Keeps the session, listener list, proxy settings and mode byte for run. The URL reported by
     * getRemoteUrl is the packet's id, not the upload target, which run takes from taskItem.url.
     */
    public HttpUploadTask(Session2 task, List<TransferListener> list, ProxySettings proxySettings, byte b) {
        this.listeners = list;
        taskItem = task;
        mode = b;
        this.proxySettings = proxySettings;
        remoteUrl = taskItem.packet.id;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Set from outside run by cancel, abort and pause, and read only at the top of each loop pass,
     * so the chunk in flight still completes.
     */
    private boolean stopped = false;
    private boolean paused = false;
    private List<TransferListener> listeners;
    /**
     * Counts consecutive failed attempts. It is reset to zero after any 200 reply and when a
     * second failure ends the loop.
     */
    private int retryCount = 0;
    /**
     * Selects how run opens its connection. Modes 1, 2 and 4 connect directly, while 3 may go
     * through the HTTP proxy.
     */
    private byte mode = 4;
    private Session2 taskItem = null;
    private ProxySettings proxySettings = null;
    private String remoteUrl = null;
    /**
     * Starts false and is toggled after every failed attempt.
     */
    private boolean useProxy = false;

    @Override
    public void run() {
        final String BOUNDARY = "MULTI-PARTS-FORM-DATA-BOUNDARY";
        final String MPBOUNDARY = "--" + BOUNDARY;
        final String ENDBOUNDARY = MPBOUNDARY + "--";
        HttpURLConnection httpURLConnection = null;
        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        OutputStream outputStream = null;
        ImEntity aim = null;
        try {

            StringBuilder strBufSBoundary = new StringBuilder();
            StringBuilder strBufEBoundary = new StringBuilder();

            ImContactDetail file = null;
            long currentOffset = 0;
            long fileLength = 0;
            String filePath = null;
            String url = null;
            String host = null;
            int port = 80;

            URL urls = null;
            file = taskItem.packet.detail;
            aim = taskItem.packet;
            // The packet's updateTime is used as the resume offset in bytes, so a resumed upload
            // skips the bytes already confirmed by earlier 200 replies.
            currentOffset = taskItem.packet.updateTime;
            url = taskItem.url;
            urls = new URL(url);

            host = urls.getHost();
            // URL.getPort returns -1 when the URL names no port, so 80 is substituted. The port is
            // used only in the X-Online-Host header.
            port = urls.getPort() == -1 ? 80 : urls.getPort();

            if (file != null) {
                strBufSBoundary.append("--" + MPBOUNDARY + "\r\n");
                strBufSBoundary.append("Content-Disposition: form-data; name=\"" + "httpfile" + "\"; filename=\""
                        + file.jid + "\"\r\n");
                strBufSBoundary.append("Content-Type: */*\r\n\r\n");

                // The total size comes from the detail's createTime and the local path from its
                // name. The upload only counts as finished when the offset lands exactly on this
                // length.
                fileLength = file.createTime;
                filePath = file.name;

                strBufEBoundary.append("--" + ENDBOUNDARY + "\r\n");
                String strEBoundary = "\r\n" + strBufEBoundary.toString();

                // The buffer size caps each chunk, and so each request body, at 10240 file bytes.
                byte[] buffer = new byte[10240];
                int readBytes = 0;
                boolean uploadFinished = false;

                fileInputStream = new FileInputStream(filePath);
                dataInputStream = new DataInputStream(fileInputStream);
                dataInputStream.skip(currentOffset);
                while (!stopped && !paused) {
                    readBytes = 0;

                    try {
                        if (dataInputStream != null) {
                            // A read of -1 before the recorded length is reached reopens the file
                            // at currentOffset and reads again. A second -1 ends the loop and
                            // leaves the upload unfinished.
                            if ((readBytes = dataInputStream.read(buffer, 0, buffer.length)) < 0
                                    && currentOffset < fileLength) {
                                fileInputStream = new FileInputStream(filePath);
                                dataInputStream = new DataInputStream(fileInputStream);
                                dataInputStream.skip(currentOffset);
                                readBytes = dataInputStream.read(buffer, 0, buffer.length);
                            }
                            if (readBytes < 0) {
                                break;
                            }
                        } else {
                            // After any pass that opened a connection, the finally block closes
                            // and nulls both streams. Later passes therefore land here and reopen
                            // the file at currentOffset, so a chunk resent after a failure rereads
                            // the same bytes.
                            fileInputStream = new FileInputStream(filePath);
                            dataInputStream = new DataInputStream(fileInputStream);
                            dataInputStream.skip(currentOffset);

                            readBytes = dataInputStream.read(buffer, 0, buffer.length);

                            if (readBytes < 0) {
                                break;
                            }
                        }
                        // The body is the opening part header, the chunk, a CRLF and the closing
                        // boundary line. For a full chunk that is 10240 plus both header lengths
                        // plus 2.
                        int bytes = strBufSBoundary.toString().getBytes().length
                                + readBytes + "\r\n".getBytes().length
                                + strBufEBoundary.toString().getBytes().length;
                        /**************2.连接处理****************/
                        switch (mode) {
                            case 2:
                            case 4:
                                httpURLConnection = (HttpURLConnection) urls.openConnection();
                                break;
                            case 1:
                                httpURLConnection = (HttpURLConnection) urls.openConnection();
                                break;
                            case 3:
                                // In mode 3 the connection alternates between direct and proxied
                                // after each failure. The proxy is an HTTP proxy built from
                                // proxySettings.proxyHost and proxyPort.
                                if (useProxy) {
                                    urls = new URL(url);
                                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                                            proxySettings.proxyHost, proxySettings.proxyPort));
                                    httpURLConnection = (HttpURLConnection) urls.openConnection(proxy);
                                } else {
                                    httpURLConnection = (HttpURLConnection) urls.openConnection();
                                }
                                break;
                        }

                        httpURLConnection.setUseCaches(false);
                        httpURLConnection.setConnectTimeout(30 * 1000);
                        httpURLConnection.setDoInput(true);
                        httpURLConnection.setDoOutput(true);
                        httpURLConnection.setRequestMethod("POST");
                        httpURLConnection.setRequestProperty("User-Agent", "IxrarelAndroidUploadFile");
                        httpURLConnection.setRequestProperty("Accept", "*/*");
                        httpURLConnection.setRequestProperty("Accept-Language", "zh-cn");
                        httpURLConnection.setRequestProperty("Content-Type",
                                "multipart/form-data; boundary=" + MPBOUNDARY);
                        httpURLConnection.setRequestProperty("Content-Length", "" + bytes);
                        httpURLConnection.setRequestProperty("Connection", "keep-alive");
                        // Example: a 25000-byte file gives ranges 0-10240/25000, 10240-20480/25000
                        // and 20480-25000/25000. The third 200 reply brings currentOffset to
                        // 25000, which finishes the upload.
                        httpURLConnection.setRequestProperty("Content-Range", currentOffset
                                + "-" + (currentOffset + readBytes) + "/" + fileLength);

                        // When the proxy is in use, and unless NetworkInfo2.networkType is 3, the
                        // target host and port also go in X-Online-Host.
                        if (mode == 3 && useProxy && NetworkInfo2.networkType != 3) {
                            httpURLConnection.setRequestProperty("X-Online-Host", host + ":" + port);
                        }
                        httpURLConnection.connect();

                        /*********************3.输出**********/
                        outputStream = httpURLConnection.getOutputStream();

                        // The writes follow the same order that Content-Length was computed from.
                        outputStream.write(strBufSBoundary.toString().getBytes());
                        if (readBytes > 0) {
                            outputStream.write(buffer, 0, readBytes);
                        }
                        outputStream.write(strEBoundary.getBytes());
                        outputStream.flush();

                        // getResponseCode waits for the server's reply, so each chunk is confirmed
                        // before the next one is read.
                        int responseCode = httpURLConnection.getResponseCode();
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            // The offset advances only once the server has accepted the chunk.
                            currentOffset += readBytes;
                            retryCount = 0;

                            if (currentOffset == fileLength) { // 文件全部上传完成
                                uploadFinished = true;
                                break;
                            } else {

                                // Progress is stored on the packet, where the constructor's caller
                                // can later read it back as the resume offset. Category 3 packets
                                // get the field set directly instead of through setUpdateTime.
                                if (aim.category != 3) {
                                    aim.setUpdateTime(currentOffset);
                                } else {
                                    aim.updateTime = currentOffset;
                                }

                                // An interrupt during this sleep is not an IOException. It escapes
                                // to the outer catch and ends the upload with event 33, code 5,
                                // unless the task was stopped.
                                Thread.sleep(500);
                            }
                        } else {
                            // A non-200 reply counts as a failed attempt and flips proxy use for
                            // the next try, which only matters in mode 3. Two failures in a row
                            // end the loop. The offset has not advanced, so the next attempt
                            // resends the rejected chunk.
                            retryCount++;
                            useProxy = !useProxy;
                            if (retryCount >= 2) {
                                httpURLConnection.disconnect();
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                                retryCount = 0;
                                break;
                            }
                        }
                    } catch (IOException e) {
                        // an I/O failure counts as a failed attempt and switches the proxy usage
                        retryCount++;
                        useProxy = !useProxy;
                        if (retryCount >= 2) {
                            httpURLConnection.disconnect();
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            retryCount = 0;
                            break;
                        }
                    } finally {
                        // Runs after every pass, including passes that break, and closes that
                        // chunk's streams and connection.
                        if (httpURLConnection != null) {
                            if (outputStream != null) {
                                outputStream.close();
                            }
                            if (fileInputStream != null) {
                                fileInputStream.close();
                                fileInputStream = null;
                            }
                            if (dataInputStream != null) {
                                dataInputStream.close();
                                dataInputStream = null;
                            }

                            httpURLConnection.disconnect();
                            httpURLConnection.getURL();
                        }
                    }

                }

                if (paused && !uploadFinished) {
                }
                // uploadFinished is set only when the offset reaches fileLength, which reports
                // event 35. Leaving the loop by stop, pause, a second failure or an early end of
                // file reports event 33 with code 2.
                if (uploadFinished) {
                    for (TransferListener listener : listeners) {
                        listener.onEvent(35, 0, aim, null);
                    }
                } else {
                    for (TransferListener listener : listeners) {
                        listener.onEvent(33, 2, aim, null);
                    }
                }
                if (dataInputStream != null) {
                    dataInputStream.close();
                }
            } else {
                // A missing detail reports event 33 with code 1, guarded against a null listener
                // list.
                if (listeners != null) {
                    for (TransferListener listener : listeners) {
                        listener.onEvent(33, 1, aim, null);
                    }
                }
            }

        } catch (Exception e) {
            // When the task was stopped, the exception is only logged and no listener is notified.
            if (!stopped)
                for (TransferListener listener : listeners) {
                    listener.onEvent(33, 5, aim, null);
                }

            Logger.log("http_send  Exception:" + e.getMessage(), new Object[0]);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

    }

    @Override
    public void cancel() {
        // cancel and abort set the same flag. The loop sees it before the next chunk and reports
        // an unfinished upload.
        stopped = true;
    }

    @Override
    public void abort() {
        stopped = true;
    }

    @Override
    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    public void pause() {
        // Ends the loop the same way as a stop. Offsets saved on the packet for earlier confirmed
        // chunks remain available for a resume.
        paused = true;
    }

    @Override
    public void release() {

    }

    @Override
    public Session2 getTaskItem() {
        return this.taskItem;
    }

}
