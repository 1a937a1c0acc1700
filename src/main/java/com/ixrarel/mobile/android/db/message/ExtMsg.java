/*
 * Plain data holder for a message row, extending DBFlow's BaseModel. Fields are read and written
 * only through getters and setters, with no logic between them. Some boxed fields start with
 * values: source, multi and ncType at 1, ncStatus and face at 0. Others start null: status, stamp,
 * reStamp and mtime. Most setters for boxed fields take primitives, so once set those fields
 * cannot be put back to null through them.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.Attachment;

import java.util.List;

public class ExtMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Primitive, so 0 until something assigns it.
     */
    private int id;

    private String mid;

    private int type;

    private String fromJid;

    private String fromName;

    /**
     * No initializer, so it stays null until setStatus is called; callers unboxing getStatus
     * before then get a NullPointerException.
     */
    private Integer status;

    private String msg;

    /**
     * Defaults apply to a freshly constructed object and hold until the matching setter is called.
     */
    private Integer source = 1;

    private Integer multi = 1;

    private Integer ncType = 1;

    private Integer ncStatus = 0;

    private Long stamp;

    private int formType;

    private String roomId;

    private Integer face = 0;

    private String font;

    private String subject;

    private String reMid;

    /**
     * Null until setReStamp runs, like stamp and mtime.
     */
    private Long reStamp;

    private int reForType;

    private String reRoomId;

    private int reFace;

    private String reFont;

    private String reSubject;

    private String reMsg;

    private Long mtime;

    private int category;

    private int flag = 0;

    /**
     * Null until setAttachments is called, and toString leaves it out.
     */
    private List<Attachment> attachments;

    public ExtMsg() {
        // never runs; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromJid() {
        return fromJid;
    }

    public void setFromJid(String fromJid) {
        this.fromJid = fromJid;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * An int parameter means a null Integer argument throws on unboxing, and the field cannot be
     * reset to null.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getSource() {
        return source;
    }

    /**
     * Unlike the other defaulted fields, this setter takes an Integer, so source can be set to
     * null.
     */
    public void setSource(Integer source) {
        this.source = source;
    }

    public Integer getMulti() {
        return multi;
    }

    public void setMulti(int multi) {
        this.multi = multi;
    }

    public Integer getNcType() {
        return ncType;
    }

    public void setNcType(int ncType) {
        this.ncType = ncType;
    }

    public Integer getNcStatus() {
        return ncStatus;
    }

    public void setNcStatus(int ncStatus) {
        this.ncStatus = ncStatus;
    }

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getFormType() {
        return formType;
    }

    public void setFormType(int formType) {
        this.formType = formType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public Integer getFace() {
        return face;
    }

    public void setFace(int face) {
        this.face = face;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getReMid() {
        return reMid;
    }

    public void setReMid(String reMid) {
        this.reMid = reMid;
    }

    public Long getReStamp() {
        return reStamp;
    }

    public void setReStamp(long reStamp) {
        this.reStamp = reStamp;
    }

    public int getReForType() {
        return reForType;
    }

    public void setReForType(int reForType) {
        this.reForType = reForType;
    }

    public String getReRoomId() {
        return reRoomId;
    }

    public void setReRoomId(String reRoomId) {
        this.reRoomId = reRoomId;
    }

    public int getReFace() {
        return reFace;
    }

    public void setReFace(int reFace) {
        this.reFace = reFace;
    }

    public String getReFont() {
        return reFont;
    }

    public void setReFont(String reFont) {
        this.reFont = reFont;
    }

    public String getReSubject() {
        return reSubject;
    }

    public void setReSubject(String reSubject) {
        this.reSubject = reSubject;
    }

    public String getReMsg() {
        return reMsg;
    }

    public void setReMsg(String reMsg) {
        this.reMsg = reMsg;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * flag has no getter in this class, and toString leaves it out.
     */
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Covers every scalar field except flag, and null references print as "null".
        return "ExtMsg{" +
        "id=" + id +
        ", mid='" + mid + '\'' +
        ", type=" + type +
        ", fromJid='" + fromJid + '\'' +
        ", fromName='" + fromName + '\'' +
        ", status=" + status +
        ", msg='" + msg + '\'' +
        ", source=" + source +
        ", multi=" + multi +
        ", ncType=" + ncType +
        ", ncStatus=" + ncStatus +
        ", stamp=" + stamp +
        ", formType=" + formType +
        ", roomId='" + roomId + '\'' +
        ", face=" + face +
        ", font='" + font + '\'' +
        ", subject='" + subject + '\'' +
        ", reMid='" + reMid + '\'' +
        ", reStamp=" + reStamp +
        ", reForType=" + reForType +
        ", reRoomId='" + reRoomId + '\'' +
        ", reFace=" + reFace +
        ", reFont='" + reFont + '\'' +
        ", reSubject='" + reSubject + '\'' +
        ", reMsg='" + reMsg + '\'' +
        ", mtime=" + mtime +
        ", category=" + category +
        '}';
    }

    public List<Attachment> getAttachments() {
        // Returns the stored list itself, so changes made through it show up in this object; it
        // may be null.
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Keeps the caller's list reference itself, so later changes to that list are seen here.
        this.attachments = attachments;
    }
}
