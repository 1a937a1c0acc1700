package com.ixrarel.filetrans.task;

import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.FileSizeFormatter;

import java.io.File;
import java.io.IOException;

/**
 * Writes one downloaded block at its offset and reports progress; the last block wakes the waiter
 * on lock.
 */
public class WriteChunkRunnable implements Runnable {
  File file;
  long offset;
  long progress;
  long total;
  byte[] lock;
  byte[] data;
  DownloadListener listener;
  CompletionCallback completion;
  String taskId;

  public WriteChunkRunnable(String taskId, File file, long offset, long progress,
                            long total, byte[] data, byte[] lock, DownloadListener listener,
                            CompletionCallback completion) {
    this.taskId = taskId;
    this.lock = lock;
    this.file = file;
    this.offset = offset;
    this.progress = progress;
    this.data = data;
    this.total = total;
    this.listener = listener;
    this.completion = completion;
  }

  @Override
  public void run() {
    try {
      FileSizeFormatter.writeBytes(file, offset, this.data, total);
      if (listener != null) {
        // Casts to int, so progress values wrap for files past 2 GiB.
        listener.onProgressDetail(taskId, (int) progress, (int) total);
      }
      // Also treats total - 1 as done, so an inclusive last index completes too.
      if (progress == total || progress == total - 1) {
        if (completion != null) {
          completion.onComplete();
        }

        synchronized (lock) {
          lock.notify();
        }
      }
    } catch (IOException e) {
      if (listener != null) {
        listener.onFileReady(taskId, "0", -1 + "", e.getMessage());
      }
      // An I/O failure also wakes the waiter so it does not block forever.
      synchronized (lock) {
        lock.notify();
      }
      Logger.info(e.getMessage());
    }
  }
}
