/*
 * Persists block progress in a sidecar file next to the target, with .jcfg appended to its name,
 * in the layout described below. open sets the paths. load then either reads the saved blocks or
 * rewrites the file with fresh ones, and updateBlock overwrites fixed-size fields in place at
 * positions remembered during load. close releases the file and can delete it.
 */
package com.ixrarel.mobile.apiframework.download;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件进度记录器。
 *
 * 记录文件结构：
 * (1) String url\n
 * (2) long timeStamp
 * (3) long totalLength       // 文件总大小. headerPointer in here
 * 接下来是各下载线程的记录, 每个线程一条
 * (4) long start
 *     long end
 *     long downloaded         // 已下载长度. record current pos
 *     boolean finished        // 是否已下载完
 *     | 连接下一条
 *     或者& 表示结束
 */
class FileDownloadRecorder implements TaskStore {
    private String url;
    /**
     * Offset of the stored total length, which updateBlock rewrites when a range changes.
     */
    private long headerPointer;
    private File infoFile;
    private RandomAccessFile recordFile;
    private File targetFile;

    @Override
    public void open(String url, File targetFile) {
        this.infoFile = new File(targetFile.getAbsolutePath() + ".jcfg");
        this.url = url;
        this.targetFile = targetFile;
    }

    /**
     * Truncating to 0 also moves the pointer back to 0, so this can be called after load has read
     * part of the file. Each block gets an equal share, with the last one ending at contentLength:
     * 1000 bytes over 3 gives 0-332, 333-665 and 666-1000. A record is 26 bytes, and the
     * remembered position points at its downloaded long. The trailing | is overwritten with &.
     */
    private List<DownloadBlock> createRecords(RandomAccessFile raf, long contentLength, int threadCount) {
        List<DownloadBlock> list = null;
        try {
            raf.setLength(0);
            raf.writeBytes(url);
            raf.writeByte('\n');
            // The saved timestamp is the current time, not the server's Last-Modified. So load
            // recreates the record only when Last-Modified is later than the moment this record
            // was written.
            raf.writeLong(System.currentTimeMillis());
            headerPointer = raf.getFilePointer();
            raf.writeLong(contentLength);
            list = new ArrayList<DownloadBlock>(threadCount);
            for (int i = 0; i < threadCount; i++) {
                long _part = contentLength / threadCount;
                long _start = i * _part;
                long _end = (i == threadCount - 1) ? contentLength : (_start + _part - 1);
                raf.writeLong(_start);
                raf.writeLong(_end);
                long _pointerPos = raf.getFilePointer();
                raf.writeLong(0); // downloaded for this thread
                raf.writeBoolean(false);
                raf.writeByte('|');// join other info

                DownloadBlock block = new DownloadBlock(_start, _end, 0);
                block.setUrl(url);
                block.setTotalLength(contentLength);
                block.setFile(targetFile);
                block.setRecordPosition((int) _pointerPos);
                list.add(block);
            }
            raf.seek(raf.getFilePointer() - 1);
            raf.writeByte('&'); // join other record
        } catch (IOException e) {
            e.printStackTrace();
            list = null;
        }

        return list;
    }

    @Override
    public List<DownloadBlock> load(long contentLength, long timestamp, int threadCount) {
        List<DownloadBlock> list = null;
        try {
            recordFile = new RandomAccessFile(infoFile, "rw");
            String line = recordFile.readLine();
            if (line == null) { // newly create info file
                list = createRecords(recordFile, contentLength, threadCount);
            } else {
                URI saved = new URI(line);
                URI current = new URI(url);
                if (!saved.getHost().equalsIgnoreCase(current.getHost()) || !saved.getPath().equals(current.getPath())) {
                    list = createRecords(recordFile, contentLength, threadCount);
                } else {
                    long oldTimestamp = recordFile.readLong();
                    System.out.println("timeStamp:" + oldTimestamp + " lastModified:" + timestamp);
                    if (timestamp > oldTimestamp) {
                        list = createRecords(recordFile, contentLength, threadCount);
                    } else {
                        headerPointer = recordFile.getFilePointer();
                        long oldTotalLength = recordFile.readLong();
                        if (oldTotalLength != contentLength && contentLength != -1) {
                            list = createRecords(recordFile, contentLength, threadCount);
                        } else {
                            list = new ArrayList<DownloadBlock>(threadCount);
                            do {
                                long _start = recordFile.readLong();
                                long _end = recordFile.readLong();
                                long _pointer = recordFile.getFilePointer();
                                long downloaded = recordFile.readLong();
                                boolean _finished = recordFile.readBoolean();

                                DownloadBlock info = new DownloadBlock(_start, _end, downloaded);
                                info.setUrl(url);
                                info.setFile(targetFile);
                                // A -1 length from the single-block path takes the saved total
                                // instead.
                                info.setTotalLength(contentLength < 0 ? oldTotalLength : contentLength);
                                info.setRecordPosition(_pointer);
                                info.setFinished(_finished);
                                list.add(info);
                            } while (recordFile.read() == '|');
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    @Override
    public void updateBlock(DownloadBlock info, boolean updateRange) {
        try {
            if (updateRange) {
                recordFile.seek(info.getRecordPosition() - 8 * 2);
                recordFile.writeLong(info.getStart());
                recordFile.writeLong(info.getEnd());
                recordFile.seek(headerPointer);
                recordFile.writeLong(info.getTotalLength());
            }

            recordFile.seek(info.getRecordPosition());
            recordFile.writeLong(info.getDownloaded());
            if (info.isComplete()) {
                recordFile.writeBoolean(true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close(boolean discardAllData) {
        okhttp3.internal.Util.closeQuietly(recordFile);
        if (discardAllData && infoFile != null) {
            //noinspection ResultOfMethodCallIgnored
            infoFile.delete();
        }
    }

    @Override
    public void discard() {
        close(true);
    }
}
