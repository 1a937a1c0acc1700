package com.ixrarel.filetrans.task;

import app.event.MgtManager;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.filetrans.UploadListener;

/**
 * Upload that goes through the fsid and URL request flow.
 */
public class BasicUploadTask extends UploadTask {
  public BasicUploadTask(MgtManager mgtManager, NetDiskManager netDiskManager, String ticket, String path,
                         String sourcePath, long uploadMode, UploadListener listener) {
    super(mgtManager,netDiskManager, ticket, path, sourcePath, (int) uploadMode, listener);
  }

  @Override
  public void run() {
    super.run();
  }

  @Override
  protected void onFinish() {
    // Wakes the thread blocked in execute() once the upload completes.
    synchronized (this.lock) {
      this.lock.notify();
    }
  }
}
