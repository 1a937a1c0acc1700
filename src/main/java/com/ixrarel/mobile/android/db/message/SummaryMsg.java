/*
 * Holds one row of the MU_SummaryMsg table as a plain bean, which SummaryMsgAdapter fills from a
 * cursor and reads back when it binds insert, update and delete statements. Each field is a
 * column. recordId is the row key: the database assigns it on insert and the adapter uses it to
 * find the row again. stamp is the one boxed field, so it can be null, and its null state decides
 * whether the adapter binds NULL or a converted value.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

/**
 * 汇总消息
 */
public class SummaryMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Primary key, 0 on a new object; set from the autoincremented RecordID after insert or when
     * loaded, and the adapter treats 0 as not yet stored.
     */
    private int recordId;
    /**
     * Stored in the MainMsgType column, not a column named MsgType.
     */
    private String msgType;
    private int version;
    private String msgTitle;
    private String operate;
    private String operateId;
    private String operator;
    private String operatorJid;
    private String msgContent;
    private int unreadCount;
    private String moduleId;
    private String moduleName;
    private String mid;
    private int ack;
    /**
     * Boxed so it starts as null; while null the adapter binds SQL NULL for Stamp instead of
     * calling its converter.
     */
    private Long stamp;
    private String redirectUrl;
    private String redirectAttr;
    private String imgUrl;
    private String webUrl;

    /**
     * The adapter's newInstance calls this no-argument constructor before loadFromCursor fills the
     * fields, so it must stay public and take no arguments.
     */
    public SummaryMsg() {
        // Holds a reference to the hotfix loader class; never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getOperate() {
        return operate;
    }

    public void setOperate(String operate) {
        this.operate = operate;
    }

    public String getOperateId() {
        return operateId;
    }

    public void setOperateId(String operateId) {
        this.operateId = operateId;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperatorJid() {
        return operatorJid;
    }

    public void setOperatorJid(String operatorJid) {
        this.operatorJid = operatorJid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public int getAck() {
        return ack;
    }

    public void setAck(int ack) {
        this.ack = ack;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * May return null if setStamp was never called; callers that unbox it must check first.
     */
    public Long getStamp() {
        return stamp;
    }

    /**
     * Takes a primitive and boxes it, so once set the field can't be put back to null through this
     * setter.
     */
    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectAttr() {
        return redirectAttr;
    }

    public void setRedirectAttr(String redirectAttr) {
        this.redirectAttr = redirectAttr;
    }

    /**
     * Prints only some fields: version, operate, operateId, operator, operatorJid, moduleName, ack
     * and webUrl are left out.
     */
    @Override
    public String toString() {
        return "SummaryMsg{" +
                "recordId=" + recordId +
                ", msgType='" + msgType + '\'' +
                ", msgTitle='" + msgTitle + '\'' +
                ", msgContent='" + msgContent + '\'' +
                ", unreadCount=" + unreadCount +
                ", moduleId='" + moduleId + '\'' +
                ", mid='" + mid + '\'' +
                ", stamp=" + stamp +
                ", redirectUrl='" + redirectUrl + '\'' +
                ", redirectAttr='" + redirectAttr + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                '}';
    }
}
