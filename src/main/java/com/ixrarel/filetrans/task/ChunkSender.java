package com.ixrarel.filetrans.task;

import com.ixrarel.filetrans.controller.NetDiskService;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.io.File;
import java.io.IOException;

/**
 * Reads one byte range from the file and sends it; the result arrives later as a FileUploadResult
 * event.
 */
public class ChunkSender implements Runnable {
  public File file;
  long start;
  long end;
  long total;
  String uploadId;
  String token;
  ResultListener listener;
  NetDiskService controller;
  String taskId;

  public ChunkSender(String taskId, File file, NetDiskService controller, ByteRange byteRange, long total, String uploadId, String token,
                     ResultListener listener) {
    this.file = file;
    this.controller = controller;
    this.start = byteRange.start;
    this.end = byteRange.end;
    this.total = total;
    this.uploadId = uploadId;
    this.token = token;
    this.listener = listener;
    this.taskId = taskId;
  }

  public ChunkSender(String taskId, File file, NetDiskService controller, long start, long end, long total, String uploadId, String token,
                     ResultListener listener) {
    this.file = file;
    this.controller = controller;
    this.start = start;
    this.end = end;
    this.total = total;
    this.uploadId = uploadId;
    this.token = token;
    this.listener = listener;
    this.taskId = taskId;
  }

  @Override
  public void run() {
    // An inverted range is skipped silently and no result is posted, so the task is left waiting.
    if (start > end) {
      return;
    }
    // int length limits one chunk to 2 GiB; an empty range still sends a zero-byte request.
    int len = (int) (end - start);
    byte[] bb = new byte[len];
    try {
      bb = FileSizeFormatter.readBytes(file, start, len);
      controller.upload(token, uploadId, len + "", start + "", end + "", total + "", bb, file.getName());
      return;
    } catch (IOException e) {
      // Read or send failures are reported as "-401" through the listener.
      if (listener != null) {
        listener.onResult(taskId, "-401", e.getMessage());
      }
      e.printStackTrace();
    }
  }
}
