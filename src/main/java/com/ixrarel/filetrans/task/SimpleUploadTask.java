package com.ixrarel.filetrans.task;

import app.event.MgtManager;
import com.ixrarel.filetrans.UploadListener;

/**
 * Upload with URLs supplied up front; the fsid request is skipped, and mode2 stays 0, so the query
 * path always takes the success branch.
 */
public class SimpleUploadTask extends UploadTask {
  int mode2 = 0;

  public SimpleUploadTask(MgtManager mgtManager, String ticket, String url,
                          String query, String uploadUrl, String sourcePath, long uploadMode,
                          UploadListener listener) {
    // No NetDiskManager is passed, so the 1001 re-login branch relies on the global instance.
    super(mgtManager, null, ticket, url, sourcePath, (int) uploadMode, listener);
    this.uploadUrl = uploadUrl;
    this.ticket = ticket;
    this.queryUrl = query;
  }

  @Override
  protected String requestUrl(String fsid) {
    onReady();
    return null;
  }

  @Override
  protected void onReady() {
    // Arguments go in as (fileId, uploadUrl), so queryUrl ends up being the URL that gets checked.
    handleQueryResponse(this.uploadUrl, this.queryUrl, mode2);
  }

  @Override
  public void run() {
    super.run();
  }

  @Override
  protected void onFinish() {
    // Releases execute() once the upload completes.
    synchronized (this.lock) {
      this.lock.notify();
    }
  }
}
