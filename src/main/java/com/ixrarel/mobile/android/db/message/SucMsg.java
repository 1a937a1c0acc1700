/*
 * Holds one message record as DBFlow's BaseModel subclass, with a getter and setter for each
 * private field and a toString for logging. The setters store what they are given, including the
 * FileTransferTask and UserShareMsg objects, so a caller that changes those objects later changes
 * what this message holds. The boxed Long and Integer fields can be null, which affects any caller
 * that unboxes them.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class SucMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
   private int activeRevoke;
   private String clientId;
   private String clientMsgId;
   private FileTransferTask fileTransferTask;
   /**
    * Zero is already the default for an int; face and originalImage start at 0 either way.
    */
   private int face = 0;
   private int recordId;
   private String font;
   private String jid;
   private String localMsgId;
   private int originalFace;
   private int originalImage = 0;
   private String msg;
   private String msgId;
   /**
    * Boxed, so mtime and stamp stay null until their setters run, and their getters then return
    * null; unboxing that result into a long throws NullPointerException.
    */
   private Long mtime;
   private String preMsgId;
   /**
    * Public and without a getter, so callers read the field directly; it starts at 0, but
    * setSendStatus accepts null and can leave it null.
    */
   public Integer sendStatus = 0;
   private Long stamp;
   private int status;
   private int type;
   private UserShareMsg userShareMsg;
   private String username;

   public SucMsg() {
      // Never true; only keeps a reference to Hack
      if (Boolean.FALSE) {
         System.out.println(Hack.class);
      }
   }

   public FileTransferTask getFileTransferTask() {
      return this.fileTransferTask;
   }

   public void setFileTransferTask(FileTransferTask fileTransferTask) {
      this.fileTransferTask = fileTransferTask;
   }

   public String getClientId() {
      return this.clientId;
   }

   public void setClientId(String clientId) {
      this.clientId = clientId;
   }

   public int getRecordId() {
      return this.recordId;
   }

   public void setRecordId(int recordId) {
      this.recordId = recordId;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public String getJid() {
      return this.jid;
   }

   public void setJid(String jid) {
      this.jid = jid;
   }

   public String getUsername() {
      return this.username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public int getStatus() {
      return this.status;
   }

   public void setStatus(int status) {
      this.status = status;
   }

   public String getMsgId() {
      return this.msgId;
   }

   public void setMsgId(String msgId) {
      this.msgId = msgId;
   }

   public String getPreMsgId() {
      return this.preMsgId;
   }

   public void setPreMsgId(String preMsgId) {
      this.preMsgId = preMsgId;
   }

   public Long getStamp() {
      return this.stamp;
   }

   /**
    * Takes a primitive long that is autoboxed on assignment, so this setter can never put stamp
    * back to null.
    */
   public void setStamp(long stamp) {
      this.stamp = stamp;
   }

   public String getFont() {
      return this.font;
   }

   public void setFont(String font) {
      this.font = font;
   }

   public int getFace() {
      return this.face;
   }

   public void setFace(int face) {
      this.face = face;
   }

   public int getActiveRevoke() {
      return this.activeRevoke;
   }

   public void setActiveRevoke(int activeRevoke) {
      this.activeRevoke = activeRevoke;
   }

   public int getOriginalFace() {
      return this.originalFace;
   }

   public void setOriginalFace(int originalFace) {
      this.originalFace = originalFace;
   }

   public String getMsg() {
      return this.msg;
   }

   public void setMsg(String msg) {
      this.msg = msg;
   }

   public Long getMtime() {
      return this.mtime;
   }

   /**
    * Same as setStamp: the primitive parameter means mtime can be set but never cleared to null
    * here.
    */
   public void setMtime(long mtime) {
      this.mtime = mtime;
   }

   public String getClientMsgId() {
      return this.clientMsgId;
   }

   public void setClientMsgId(String clientMsgId) {
      this.clientMsgId = clientMsgId;
   }

   public String getLocalMsgId() {
      return this.localMsgId;
   }

   public void setLocalMsgId(String localMsgId) {
      this.localMsgId = localMsgId;
   }

   public int getOriginalImage() {
      return this.originalImage;
   }

   public void setOriginalImage(int originalImage) {
      this.originalImage = originalImage;
   }

   public UserShareMsg getUserShareMsg() {
      return this.userShareMsg;
   }

   public void setUserShareMsg(UserShareMsg userShareMsg) {
      this.userShareMsg = userShareMsg;
   }

   public void setSendStatus(Integer sendStatus) {
      this.sendStatus = sendStatus;
   }

   @Override
   public String toString() {
      // Prints most fields but leaves out fileTransferTask, userShareMsg and sendStatus; each
      // string field is wrapped in single quotes, so a null string shows as 'null'.
      return "SUCMsg{recordId=" + this.recordId + ", type=" + this.type + ", jid=\'" + this.jid + '\'' + ", username=\'" + this.username + '\'' + ", status=" + this.status + ", msgId=\'" + this.msgId + '\'' + ", preMsgId=\'" + this.preMsgId + '\'' + ", stamp=" + this.stamp + ", font=\'" + this.font + '\'' + ", face=" + this.face + ", activeRevoke=" + this.activeRevoke + ", originalFace=" + this.originalFace + ", msg=\'" + this.msg + '\'' + ", mtime=" + this.mtime + ", clientMsgId=\'" + this.clientMsgId + '\'' + ", localMsgId=\'" + this.localMsgId + '\'' + ", clientID=\'" + this.clientId + '\'' + ", originalmage=" + this.originalImage + '}';
   }
}
