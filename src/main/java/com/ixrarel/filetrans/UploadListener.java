/*
 * Callbacks handed to upload tasks through UploadManager that report progress, completion with
 * file info, status and errors, ask for an fsid, and answer whether a file already exists.
 */
package com.ixrarel.filetrans;

import com.ixrarel.filetrans.task.bean.FileInfoResult;

public interface UploadListener{ 
	void notifyUploadPro(String fsid,int progress, int position);
	void uploadComplate(String fsid,FileInfoResult fileInfo,String error);
	void updateUploadStatus(String fsid,TaskStatus uploadStatus);  
	void requestFsid(String fsid,String fileName, String checkSum);
	void postError(String fsid,String error,String msg);
	boolean uploadFileExists(String fsid,String batchId,String file_id);
}
