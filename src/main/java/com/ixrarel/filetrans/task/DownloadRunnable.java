package com.ixrarel.filetrans.task;

import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.controller.NetDiskService;
import com.ixrarel.mobile.android.util.log.Logger;

/**
 * Hands one byte range of a download to the service; failures are reported as onFileReady with
 * "-1" codes.
 */
public class DownloadRunnable implements Runnable {
  long start;
  long end;
  int bufferSize;
  int timeout;
  String savePath;
  int retries;
  DownloadListener callback;
  NetDiskService controller;
  String url;
  boolean resume;
  String taskId;

  public DownloadRunnable(String taskId, String url, NetDiskService controller, DownloadListener callback,
                          long offset, long size, boolean enableries, int buffSize, int tmeout, int ries,
                          String path) {
    this.url = url;
    this.controller = controller;
    this.start = offset;
    this.end = size;
    this.resume = enableries;
    this.bufferSize = buffSize;
    this.timeout = tmeout;
    this.retries = ries;

    this.callback = callback;
    this.savePath = path;
    this.taskId = taskId;
  }

  @Override
  public void run() {

    try {
      Logger.info("download:" + url);
      // end is passed as given; the constructor names it size.
      controller.download(url, start + "", end + "", resume, bufferSize, timeout, retries, savePath);
    } catch (Exception e) {
      if (callback != null) {
        callback.onFileReady(taskId, -1 + "", -1 + "", e.getMessage());
      }
      Logger.error(e.getMessage());
    }
  }
}
