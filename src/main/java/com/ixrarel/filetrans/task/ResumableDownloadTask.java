package com.ixrarel.filetrans.task;

import app.event.MgtManager;
import com.ixrarel.filetrans.DownloadListener;

/**
 * Download task that keeps the local path and may take a ticket.
 */
public class ResumableDownloadTask extends DownLoadTask {
  String localPath;

  public ResumableDownloadTask(MgtManager mgtManager, String token, String urlStr, String dataType, String
      fileName, long fileSize, long chunkSize, DownloadListener downloadListener) throws
      Exception {
    super(mgtManager, token,urlStr, dataType, fileName, fileSize, chunkSize, downloadListener);
    this.localPath = fileName;
  }

  public ResumableDownloadTask(MgtManager mgtManager, String token, String urlStr, String dataType, String
      fileName, long fileSize, long chunkSize, String ticket, DownloadListener
                                   downloadListener) throws Exception {
    super(mgtManager, token,urlStr, dataType, fileName, fileSize, chunkSize, downloadListener);
    this.localPath = fileName;
    // The ticket is kept in the token field inherited from DownLoadTask.
    this.token = ticket;
  }

  @Override
  protected void startDownload() {
    // The returned path is ignored, so this call has no effect.
    getLocalPath();
    super.startDownload();
  }

  @Override
  protected void onComplete() {
    super.onComplete();
  }

  private String getLocalPath() {
    return localPath;
  }
}
