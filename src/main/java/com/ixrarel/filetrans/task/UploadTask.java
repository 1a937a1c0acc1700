package com.ixrarel.filetrans.task;

import android.text.TextUtils;

import app.data.GlobalConfig;
import app.event.MgtManager;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.upload.model.ResultResponse;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.controller.NetDiskRequestBuilder;
import com.ixrarel.filetrans.controller.NetDiskService;
import com.ixrarel.filetrans.queue.TaskThreadPool;
import com.ixrarel.filetrans.task.bean.DiskTokenResult;
import com.ixrarel.filetrans.task.bean.FileUploadResult;
import com.ixrarel.filetrans.task.bean.UploadPointResult;
import com.ixrarel.mobile.android.util.log.Logger;

import control.annotation.Subcriber;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One file upload driven by event-bus results; execute() blocks its calling thread on lock until a
 * result, error or cancel wakes it.
 */
public class UploadTask implements ResultListener, Runnable {
  File file;
  int mode;
  ResultResponse messenger;
  FileChunker chunker;
  String filePath;
  String sourcePath;
  protected String ticket = "";
  /**
   * Monitor for the wait in execute(); notify on it only after finished is set, or a wakeup can
   * land before the wait starts.
   */
  protected byte[] lock = new byte[1];
  AtomicBoolean finished = new AtomicBoolean();
  protected String uploadUrl;
  protected String queryUrl;
  UploadListener listener;
  NetDiskService controller;
  String fileId;
  int retryCount;
  TaskThreadPool executor;
  NetDiskManager connector;
  public TaskStatus state;

  public UploadTask(MgtManager mgtManager, NetDiskManager netDiskManager, String ticket, String path,
                    String sourcePath,
                    int uploadMode, UploadListener uploadListener) {
    this.filePath = path;
    this.ticket = ticket;
    this.connector = netDiskManager;
    this.mode = uploadMode;

    this.controller = new NetDiskService(mgtManager);
    this.listener = uploadListener;
    this.executor = new TaskThreadPool();
    this.sourcePath = sourcePath;

    if (this.controller != null) {
      this.controller.pauseListener(this);
    }

    // Registers this instance for the "fileServer" event handlers below.
    NetdiskEventPoster.eventBus.register(this);

    this.state = TaskStatus.waiting;
  }

  public void execute() {
    // Reset so a task can be executed again after an earlier stop or error.
    this.finished.set(false);
    try {
      this.executor.shutdown();
    } catch (Exception e) {
    }
    this.executor = new TaskThreadPool();
    this.setState(TaskStatus.starting);
    try {
      this.chunker = new FileChunker(this.sourcePath);
      this.file = new File(this.sourcePath);
    } catch (Exception e) {
      // Setup failure (missing path or not a regular file) is reported as "-401" and returns
      // without waiting.
      this.listener.postError(this.filePath, "-401", e.getMessage());
      e.printStackTrace();
      return;
    }

    onStart();
    requestUrl(ticket);

    // Skip the wait if the request already ended the task synchronously, otherwise nothing would
    // notify the lock.
    if (this.finished.get()) {
      return;
    }

    // Block until the upload finishes, fails or is cancelled
    synchronized (lock) {

      try {
        while (!this.finished.get()) {
          lock.wait();
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Base version only cancels the given id and returns an empty string; subclasses override it.
   */
  protected String requestUrl(String fsid) {
    controller.cancel(fsid);
    return "";
  }

  protected void onReady() {

  }

  public String getUploadUrl() {
    return this.uploadUrl;
  }

  protected void onStart() {

  }

  protected void onFinish() {

  }

  public void stop() {
    cancel();
    this.setState(TaskStatus.stoped);
  }

  /**
   * Wakes every thread waiting in execute() and shuts the chunk pool; pool shutdown failures are
   * ignored.
   */
  public void cancel() {
    this.controller.resumeListener(this);

    this.finished.set(true);
    synchronized (this.lock) {
      this.lock.notifyAll();
    }
    try {
      this.executor.shutdown();
    } catch (Exception e) {
    }
  }

  /**
   * A rejected chunk (pool already shut down) stops the whole task.
   */
  public void submitChunk(ChunkSender job) {
    try {
      executor.execute(job);
    } catch (Exception e) {
      stop();
    }
  }

  /**
   * stoped and complete are terminal: they set finished so later upload events stop the task.
   */
  protected void setState(TaskStatus taskStatus) {
    this.state = taskStatus;

    if (this.state == TaskStatus.stoped || this.state == TaskStatus.complete) {
      this.finished.set(true);
      synchronized (this.lock) {
        this.lock.notifyAll();
      }
    }

    if (this.listener != null) {
      this.listener.updateUploadStatus(this.filePath, taskStatus);
    }
  }

  @Subcriber(tag = "fileServer")
  public void onEventBindTokenEvent(DiskTokenResult event) {
    if (event.success) {
      if (GlobalConfig.token == null) {
        URL url = null;
        try {
          url = new URL(event.queryUrl);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        GlobalConfig.token = url.getProtocol() + "://" + url.getAuthority() + "/serv";
      }
      this.fileId = event.token;
      this.ticket = event.fsid;
      this.queryUrl = NetDiskRequestBuilder
          .buildUrl(GlobalConfig.token, this.ticket, "querytask", event.token, null);
      uploadUrl = NetDiskRequestBuilder
          .buildUrl(GlobalConfig.token, this.ticket, "upload", event.token, null);
      // Handled on the pool thread so the event-bus thread is not blocked.
      executor.execute(new UrlCallRunnable(fileId, this.ticket, queryUrl, event.errorCode));
    } else {
      setState(TaskStatus.stoped);
      reportError(event.errorCode + "", event.errorMessage);
    }
  }

  @Override
  public void onResult(String taskId, String errorCode, String errorMsg) {
    reportError(errorCode, errorMsg);
  }

  class UrlCallRunnable implements Runnable {
    String fileId;
    String fsid;
    String uploadUrl;
    int resultCode;

    public UrlCallRunnable(String fileId, String fsid, String uploadUrl, int resultCode) {
      this.fileId = fileId;
      this.fsid = fsid;
      this.uploadUrl = uploadUrl;
      this.resultCode = resultCode;
    }

    @Override
    public void run() {
      handleUrlResponse(fsid, fileId, uploadUrl, resultCode);
    }
  }

  /**
   * resultCode 0 proceeds, 1001 logs in again and re-requests, anything else stops the task.
   */
  protected void handleUrlResponse(String fsid, String fileId, String uploadUrl, int resultCode) {
    if (resultCode == 0) {
      if (GlobalConfig.token == null) {
        URL url = null;
        try {
          url = new URL(uploadUrl);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        GlobalConfig.token = url.getProtocol() + "://" + url.getAuthority() + "/serv";
      }

      if (listener != null) {
        listener.requestFsid(filePath, fsid, fileId);
      }
      // An empty fileId stops the task without posting an error.
      if (TextUtils.isEmpty(fileId)) {
        setState(TaskStatus.stoped);
        return;
      }
      if (chunker == null) {
        setState(TaskStatus.stoped);
        reportError("-401", "upload file not fountd");
        return;
      }

      // With a URL, the server is asked for its stored offset first; the answer comes back as an
      // UploadPointResult.
      if (!TextUtils.isEmpty(uploadUrl)) {
        controller.check(uploadUrl, fsid, chunker.hash, chunker.fileSize + "");
      } else {
        // Exactly one chunk is in flight; each success event submits the next.
        int length = 1;
        for (int i = 0; i < length; i++) {
          ByteRange nextData = chunker.nextRange(null, false);
          submitChunk(
              new ChunkSender(this.filePath, file, controller, nextData, chunker.fileSize, chunker.hash, getUploadUrl(),
                  this));
        }
      }
    } else if (1001 == resultCode) {
      NetDiskManager.getExistingInstance().getSession().reportEvent(1,
          GlobalConfig.account.credentials.userName, GlobalConfig.account.credentials.password,
          GlobalConfig.account.credentials.host);
      requestUrl(fsid);
    } else {
      setState(TaskStatus.stoped);
    }
  }

  protected void handleQueryResponse(String fileId, String uploadUrl, int resultCode) {
    // Because of this chunker check, the inner null check below never triggers.
    if (resultCode == 0 && chunker != null) {
      if (GlobalConfig.token == null) {
        URL url = null;
        try {
          url = new URL(uploadUrl);
        } catch (MalformedURLException e) {
          e.printStackTrace();
        }
        GlobalConfig.token = url.getProtocol() + "://" + url.getAuthority() + "/serv";
      }
      if (chunker == null) {
        setState(TaskStatus.stoped);
        reportError("-401", "upload file not fountd");
        return;
      }
      if (controller != null) {
        controller.check(uploadUrl, this.ticket, chunker.hash, chunker.fileSize + "");
      }
    } else if (1001 == resultCode) {
      NetDiskManager.getExistingInstance().getSession().reportEvent(1,
          GlobalConfig.account.credentials.userName, GlobalConfig.account.credentials.password,
          GlobalConfig.account.credentials.host);
      requestUrl(uploadUrl);
    } else {
      setState(TaskStatus.stoped);
    }
  }

  @Subcriber(tag = "fileServer")
  public void onEventUploadFileEvent(final FileUploadResult event) {
    // Gives up after two failed "1000" retries or once the task has already finished.
    if (retryCount > 1 || finished.get()) {
      setState(TaskStatus.stoped);
      synchronized (lock) {
        lock.notify();
      }
      return;
    }

    if (!event.isComplete) {
      // "1000": re-request and resend the same byte range, counting the retry.
      if ("1000".equals(event.errorCode)) {
        retryCount++;

        this.requestUrl(ticket);
        submitChunk(
            new ChunkSender(this.filePath,
                file, controller, event.startIndex,
                event.endIndex, chunker.fileSize, chunker.hash, getUploadUrl(), this));
      } else if ("1010".equals(event.errorCode)) {
        chunker.clearRanges();
        submitChunk(
            new ChunkSender(this.filePath, file, controller, event.startIndex,
                event.endIndex, chunker.fileSize, chunker.hash, getUploadUrl(), this));
      } else if ("1012".equals(event.errorCode)) {
        reportError(event.errorCode, event.errorMessage);
        return;
      } else {
        setState(TaskStatus.error);
        reportError(event.errorCode, event.errorMessage);
        return;
      }
    } else {
      // A successful chunk resets the retry budget.
      retryCount = 0;

      if (event.fileComplete) {
        onFinish();
        chunker.clearRanges();
        setState(TaskStatus.complete);
      } else if (chunker.fileSize == event.endIndex && !event.fileComplete) {
        reportError(event.errorCode, event.errorMessage);
      } else {
        if (listener != null) {
          listener.notifyUploadPro(filePath, (int) event.endIndex, (int) chunker.fileSize);
        }
        submitChunk(
            new ChunkSender(this.filePath, file, controller, chunker.nextRange(
                new ByteRange(event.startIndex, event.endIndex), false),
                chunker.fileSize, chunker.hash, getUploadUrl(), this));
      }
    }

    Logger.info(event.toString());
  }

  @Subcriber(tag = "fileServer")
  public void onEventUploadPointEvent(final UploadPointResult event) {
    if (event.success) {
      if ("complete".equals(event.result)) {
        chunker.setMaxEnd(chunker.fileSize);
        onFinish();
        chunker.clearRanges();
        setState(TaskStatus.complete);
        return;
      } else {
        // Resumes from the server offset; throws if offset is not a decimal number.
        long offSet = Long.parseLong(event.offset);
        chunker.setMaxEnd(offSet);
        for (int i = 0; i < 1; i++) {
          ByteRange nextData = chunker.nextRange(null, false);
          submitChunk(new ChunkSender(this.filePath, file, controller, nextData,
              chunker.fileSize, chunker.hash, getUploadUrl(), this));
        }
      }
    } else if (event.errorCode == 1010) {
      // 1010 restarts the upload from byte 0.
      chunker.setMaxEnd(0L);
      for (int i = 0; i < 1; i++) {
        ByteRange nextData = chunker.nextRange(null, false);
        submitChunk(new ChunkSender(this.filePath, file, controller, nextData,
            chunker.fileSize, chunker.hash, getUploadUrl(), this));
      }
    } else {
      setState(TaskStatus.stoped);
      reportError(event.errorCode + "", event.errorMessage);
    }
  }

  public TaskStatus getState() {
    return this.state;
  }

  /**
   * Ends the task and wakes one waiter in execute().
   */
  protected void reportError(String errorCode, String errorMsg) {
    if (listener != null) {
      listener.postError(filePath, errorCode + "", errorMsg);
    }
    finished.set(true);
    synchronized (lock) {
      lock.notify();
    }
  }

  @Override
  public void run() {
    execute();
  }
}
