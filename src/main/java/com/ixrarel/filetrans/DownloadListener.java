/*
 * Callbacks handed to each download task through DownloadManager, which report progress,
 * completion, errors, retries, messages, file readiness and status changes per file id.
 */
package com.ixrarel.filetrans;

public interface DownloadListener { 
	void onProgress(String taskKey,int step); 
	void onComplete(String fid,String savePath);
	void onError(String fid, String error, String msg);
	void onProgressDetail(String fid,int downCount, int total);
	void onRetry(String fid, int count); 
	void onMessage(String fid, String msg); 
	void onFileReady(String fid,String key, String fileName, String checkSum);
	void onStatusChanged(String fsid, TaskStatus status,String info);
}
