/*
 * Data holder for one file download task, persisted by CacheFileDownloadTable with taskId as its
 * key. It carries the attachment and file names, total size, current offset, a status code, a
 * modification-time string and an MD5 value. Only setMTimeMillis does any work beyond storing a
 * value.
 */
package com.ixrarel.mobile.android.db.cache;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class CacheFileDownload extends BaseModel {
   private String taskId;
   private String attachId;
   private String fileName;
   private String fileExtName;
   private String ioFileName;
   private long fileSize;
   private int fileOffset;
   private int status;
   private String mTime;
   private String md5;

   public CacheFileDownload() {
      if(Boolean.FALSE) {
         System.out.println(Hack.class);
      }

   }

   public String getTaskId() {
      return this.taskId;
   }

   public void setTaskId(String taskId) {
      this.taskId = taskId;
   }

   public String getAttachId() {
      return this.attachId;
   }

   public void setAttachId(String attachId) {
      this.attachId = attachId;
   }

   public String getFileName() {
      return this.fileName;
   }

   public void setFileName(String fileName) {
      this.fileName = fileName;
   }

   public String getFileExtName() {
      return this.fileExtName;
   }

   public void setFileExtName(String fileExtName) {
      this.fileExtName = fileExtName;
   }

   public String getIoFileName() {
      return this.ioFileName;
   }

   public void setIoFileName(String ioFileName) {
      this.ioFileName = ioFileName;
   }

   public long getFileSize() {
      return this.fileSize;
   }

   public void setFileSize(long fileSize) {
      this.fileSize = fileSize;
   }

   public int getFileOffset() {
      return this.fileOffset;
   }

   public void setFileOffset(int fileOffset) {
      this.fileOffset = fileOffset;
   }

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public String getMTime() {
      return this.mTime;
   }

   public void setMTime(String mTime) {
      this.mTime = mTime;
   }

   /**
    * Turns the millisecond count into decimal text (1500 becomes "1500") and stores the result of
    * StringUtils.encode applied to it. getMTime then returns that encoded form, whereas setMTime
    * stores its argument unchanged.
    */
   public void setMTimeMillis(long millis) {
      this.mTime = StringUtils.encode(String.valueOf(millis));
   }

   public String getMd5() {
      return this.md5;
   }

   public void setMd5(String md5) {
      this.md5 = md5;
   }
}
