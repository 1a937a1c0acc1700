/*
 * Sends a local file from a stored byte offset into the job's output stream and reports each
 * outcome to every listener as a pair of numeric codes. run copies 10240-byte chunks with a 50 ms
 * pause after each write. It stores the advancing offset back on the packet so that a later run
 * can continue from there. pause, cancel and stop set volatile flags that the copy loop checks
 * before each chunk. After a full send it waits for the peer to end the job's input stream, then
 * in finally closes the file stream, the socket and both job streams and clears those job fields.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.task;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FileTransferWorker extends TransferTask {
    private List<TransferListener> listeners;
    private Session2 job;
    private String taskId = null;

    /**
     * Volatile because other threads set these while run reads them in its loop; in this class
     * they are only ever set to true.
     */
    private volatile boolean paused = false;
    private volatile boolean cancelled = false;

    public FileTransferWorker(Session2 job, List<TransferListener> listeners) {
        this.listeners = listeners;
        this.job = job;
        // Reads through job.packet, so a job with a null packet fails here rather than in run.
        this.taskId = this.job.packet.id;
    }

    @Override
    public void run() {
        InputStream stream = null;
        ImEntity packet = null;
        try {
            ImContactDetail detail = this.job.packet.detail;
            packet = this.job.packet;
            File file;
            try {
                // detail.name is the local path. A missing file, or any exception here, reports
                // (1, 1) and returns; finally still closes the socket and job streams.
                file = new File(detail.name);
                if (!file.exists()) {
                    for (TransferListener listener : listeners) {
                        listener.onEvent(1, 1, packet, null);
                    }
                    return;
                }
            } catch (Exception e) {
                for (TransferListener listener : listeners) {
                    listener.onEvent(1, 1, packet, null);
                }
                return;
            }

            try{
                //从offset起始字节读取
                long offset = packet.updateTime;
                //文件总长度
                long fileTransSize = file.length();

                // When the stored offset already reaches the length (offset 2048, length 2048),
                // nothing is sent and no event fires before finally runs.
                if(offset<fileTransSize){
                    stream = new FileInputStream(file);
                    int bytesRead = -1;
                    stream.skip(offset);
                    byte[] buf = new byte[10240];
                    while (true)
                    {
                        //被暂停或Task被取消掉
                        if (paused || cancelled){
                            break ;
                        }

                        // Checking the flags before each read means a pause or stop takes effect
                        // at the next chunk, after at most one more write.
                        bytesRead = stream.read(buf, 0, buf.length);

                        if (bytesRead < 0)
                        {
                            break;
                        }

                        this.job.outputStream.write(buf, 0, bytesRead);
                        // For example, offset 0 plus reads of 10240 and then 5000 bytes gives
                        // 15240. Category 3 assigns the field directly and the others go through
                        // setUpdateTime.
                        offset += bytesRead;

                        //更新任务进度
                        if(packet.category != 3){
                            packet.setUpdateTime(offset);
                        }else{
                            packet.updateTime = offset;
                        }

                        // This caps throughput near 10240 bytes per 50 ms, about 204800 bytes per
                        // second, before read and write time.
                        Thread.sleep(50);
                    }

                    // The offset matches the length only if the loop ended at end of file; a break
                    // from pause or stop leaves it short and reports (1, 5).
                    if(offset == fileTransSize){
                        //等待对端关闭连接
                        try {
                            // Each non-null line costs a one-second sleep, so this waits roughly
                            // 120 seconds at most. A null line means the peer closed and gives (3,
                            // 0); running out of tries gives (1, 6).
                            for (int i = 0; i < 120; i++)
                            {
                                BufferedReader br = new BufferedReader(
                                        new InputStreamReader(this.job.inputStream));
                                String ack = br.readLine();

                                if (ack == null){
                                    for (TransferListener listener : listeners) {
                                        listener.onEvent(3, 0, packet, null);
                                    }
                                    return;
                                } else {
                                    Thread.sleep(1000);
                                }
                            }
                            for (TransferListener listener : listeners) {
                                listener.onEvent(1, 6, packet, null);
                            }
                        } catch (Exception e) {
                            for (TransferListener listener : listeners) {
                                listener.onEvent(3, 0, packet, null);
                            }
                            e.printStackTrace();
                            Logger.error("TCP   socket  close");
                        }
                    }else{
                        for (TransferListener listener : listeners) {
                            listener.onEvent(1, 5, packet, null);
                        }
                        return ;
                    }
                }
            } catch(FileNotFoundException e){
                for (TransferListener listener : listeners) {
                    listener.onEvent(1, 2, packet, null);
                }
            }

        } catch (Exception e) {
            if (e != null)
            {
                e.printStackTrace();
            }

            for (TransferListener listener : listeners) {
                listener.onEvent(1, 3, packet, null);
            }
        } finally {
            // This also runs after the early returns above. If one close throws, the closes after
            // it are skipped and (1, 4) is reported.
            try
            {
                if (stream != null)
                    stream.close();

                if (this.job.socket != null)
                {
                    this.job.socket.close();
                    this.job.socket = null;
                }
                if (this.job.inputStream != null)
                {
                    this.job.inputStream.close();
                    this.job.inputStream = null;
                }
                if (this.job.outputStream != null)
                {
                    this.job.outputStream.close();
                    this.job.outputStream = null;
                }
            }
            catch (Exception e)
            {
                for (TransferListener listener : listeners) {
                    listener.onEvent(1, 4, packet, null);
                }
                return;
            }
        }
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void cancel() {
        // Sets the same flag as pause, so the loop ends the same way and the result is reported as
        // (1, 5).
        paused = true;
    }

    @Override
    public void stop() {
        //只停止任务数据传输
        cancelled  = true;
    }

    @Override
    public void resume() {

    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public Session2 getJob() {
        return job;
    }

}
