/*
 * Receives a file over a session's already open socket, running as a TransferTask on its own
 * thread and reporting progress and outcome to each TransferListener in the list. Bytes are
 * appended to the temporary file, resuming after whatever it already holds. This continues until
 * the expected size is reached or a flag stops the loop. A file of the expected size is moved to
 * its save path and its hash compared with the expected one. pause, cancel, finish and stop only
 * set volatile flags that run checks between reads, and the finally block closes the socket and
 * streams.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;

public class TcpReceiver extends TransferTask {

    private Session2 task;
    private List<TransferListener> listeners;
    /**
     * These flags are written by other threads through pause, cancel, stop and finish and read by
     * run between reads; volatile makes the change visible there.
     */
    private volatile boolean paused = false;
    private volatile boolean finished;
    private volatile boolean cancelled = false;
    String taskId = null;

    public TcpReceiver(Session2 task, List<TransferListener> list) {
        this.listeners = list;
        this.task = task;
        taskId = task.packet.id;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public void finish() {
        finished = true;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void stop() {
        finished = true;
    }

    @Override
    public Session2 getSession() {
        return task;
    }

    @Override
    public void run() {
        ImEntity packet = task.packet;

        // This check runs before the try blocks, so on this path the socket fields are left as
        // they are.
        if (task.socket == null || task.inputStream == null || task.outputStream == null) {
            Logger.log("TCP_Recv  Fail");
            for (TransferListener tl : listeners) {
                tl.onEvent(20, 0, packet, null);
            }
            return;
        }

        InputStream inputStream = task.inputStream;

        try {
            RandomAccessFile outFile = null;
            byte[] buf = new byte[10240];
            int recervLength = 0;
            try {
                // On each failure path below, a pause is reported as event 17/100 and a cancel as
                // 20/0 ahead of the path's own code, here 17/4.
                if (!task.socket.isConnected()) {
                    if (paused) {
                        for (TransferListener tl : listeners) {
                            tl.onEvent(17, 100, packet, null);
                        }
                    } else if (cancelled) {
                        for (TransferListener tl : listeners) {
                            tl.onEvent(20, 0, packet, null);
                        }
                    } else {
                        for (TransferListener tl : listeners) {
                            tl.onEvent(17, 4, packet, null);
                        }
                    }
                    return;
                }

                long TotalLength = packet.detail.fileSize;
                String tempDir = packet.detail.tempPath;
                String savePath = packet.detail.savePath;
                File tempFile = new File(tempDir);

                // savePath needs a '/'; without one, substring throws and the catch reports 17/5.
                String saveDir = savePath.substring(0, savePath.lastIndexOf("/"));

                StringUtils.makeDirs(saveDir);
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                // Resuming: a temp file already holding 4096 of 10000 bytes is opened at offset
                // 4096, and only the remaining 5904 are appended.
                long saveLength = tempFile.length();
                // Mode rwd writes each chunk's content through to the storage device before write
                // returns.
                outFile = new RandomAccessFile(tempFile, "rwd");
                outFile.seek(saveLength);

                long currentLength = saveLength;
                // Sleeps 100 ms after each chunk while the total is short; the loop ends at end of
                // stream, on a flag, or once currentLength reaches TotalLength.
                while (!finished) {
                    int length = inputStream.read(buf);
                    recervLength = length;
                    if (length == -1 || paused || cancelled || recervLength <= 0) {
                        break;
                    }
                    if (length > 0) {
                        outFile.write(buf, 0, length);
                        currentLength += length;

                        // Category 3 stores the byte count straight into updateTime; other
                        // categories go through setUpdateTime.
                        if (packet.category != 3) {
                            packet.setUpdateTime(currentLength);
                        } else {
                            packet.updateTime = currentLength;
                        }
                    }
                    if (currentLength < TotalLength) {
                        Thread.sleep(100);
                        continue;
                    }
                    break;
                }

                // A byte count that differs from TotalLength, whether short or beyond it, gets
                // 17/3 unless a pause or cancel is reported instead. The partial temp file is
                // kept, so a later run can resume from it.
                if (currentLength <= 0 || currentLength != TotalLength || paused || cancelled) {
                    if (currentLength == -1) {
                        if (paused) {
                            for (TransferListener tl : listeners) {
                                tl.onEvent(17, 100, packet, null);
                            }
                        } else if (cancelled) {
                            for (TransferListener tl : listeners) {
                                tl.onEvent(20, 0, packet, null);
                            }
                        } else {
                            for (TransferListener tl : listeners) {
                                tl.onEvent(17, 2, packet, null);
                            }
                        }
                        closeFile(outFile);
                    } else {
                        if (paused) {
                            for (TransferListener tl : listeners) {
                                tl.onEvent(17, 100, packet, null);
                            }
                        } else if (cancelled) {
                            for (TransferListener tl : listeners) {
                                tl.onEvent(20, 0, packet, null);
                            }
                        } else {
                            for (TransferListener tl : listeners) {
                                tl.onEvent(17, 3, packet, null);
                            }
                        }
                        closeFile(outFile);
                    }
                    return;
                }

                // Only a file of exactly TotalLength bytes reaches here. moveFile is given the
                // resolved save path and tempDir, and the hash is then taken of the file at the
                // save path.
                packet.detail.savePath = StringUtils.resolvePath(savePath, 1);
                StringUtils.moveFile(packet.detail.savePath, tempDir);

                boolean result = false;
                String md5Old = packet.detail.hash;

                String md5New = StringUtils.fileHash(packet.detail.savePath);

                // Success (19/0) needs both hashes non-null and equal. A null expected hash
                // therefore counts as a mismatch, reported as 17/7, and the saved file is deleted.
                if (md5Old != null && md5New != null && md5Old.equals(md5New))
                    result = true;

                Logger.log(" taskID =" + packet.id + "   tcp  recv  hash  comper =" + result);

                // The temp path and progress are cleared before either event, so listeners see
                // them reset whatever the hash result.
                packet.detail.tempPath = "";
                packet.updateTime = 0;
                if (result) {
                    for (TransferListener mTcpApiCallback : listeners) {
                        mTcpApiCallback.onEvent(19, 0, packet, null);
                    }
                } else {
                    for (TransferListener mTcpApiCallback : listeners) {
                        mTcpApiCallback.onEvent(17, 7, packet, null);
                    }
                    File tFile = null;
                    tFile = new File(packet.detail.savePath);

                    if (tFile.exists()) {
                        tFile.delete();
                    }

                }

            } catch (Exception e) {

                // The stack trace is rendered into a string so it can go to Logger; a failure
                // while doing so is ignored.
                try {
                    Writer writer = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(writer);
                    e.printStackTrace(printWriter);
                    printWriter.close();
                    String result = writer.toString();
                    writer.close();
                    printWriter.close();
                    Logger.log("TCP_RECV   EXCEPTION   msg = " + result);
                } catch (Exception ex) {

                }
                if (paused) {
                    for (TransferListener tl : listeners) {
                        tl.onEvent(17, 100, packet, null);
                    }
                } else if (cancelled) {
                    for (TransferListener tl : listeners) {
                        tl.onEvent(20, 0, packet, null);
                    }
                } else {
                    // Any exception not accompanied by pause or cancel, such as an I/O error while
                    // reading or writing, is reported as 17/5.
                    for (TransferListener mTcpApiCallback : listeners) {
                        mTcpApiCallback.onEvent(17, 5, packet, null);
                    }
                }
                try {
                    closeFile(outFile);
                } catch (Exception ex) {
                }
                return;
            }
            try {
                closeFile(outFile);
            } catch (Exception e) {
            }
        } finally {
            // Runs on every path after the stream check, including the early returns and success,
            // so the socket is closed and the session's fields are nulled.
            try {
                if (task.socket != null) {
                    task.socket.close();
                    task.socket = null;
                }
                if (task.inputStream != null) {
                    task.inputStream.close();
                    task.inputStream = null;
                }
                if (task.outputStream != null) {
                    task.outputStream.close();
                    task.outputStream = null;
                }
            } catch (Exception e) {
                // A failing close reports 17/6 (or pause or cancel), possibly after the run has
                // already reported a result.
                if (paused) {
                    for (TransferListener tl : listeners) {
                        tl.onEvent(17, 100, packet, null);
                    }
                } else if (cancelled) {
                    for (TransferListener tl : listeners) {
                        tl.onEvent(20, 0, packet, null);
                    }
                } else {
                    for (TransferListener mTcpApiCallback : listeners) {
                        mTcpApiCallback.onEvent(17, 6, packet, null);
                    }
                }

            }
        }
    }

    /**
     * Besides closing the file, this marks the task finished through finish().
     */
    private void closeFile(RandomAccessFile outFile) throws IOException {
        if (outFile != null) {
            outFile.close();
            finish();
        }
    }

}
