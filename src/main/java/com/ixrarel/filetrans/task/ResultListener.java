package com.ixrarel.filetrans.task;

/**
 * Receives per-chunk failures from ChunkSender.
 */
public interface ResultListener {
  void onResult(String taskId, String errorCode, String errorMsg);
}
