/*
 * Holds one group record for DBFlow as a BaseModel: id and code, display name, title and notice,
 * owner, creation time, member and file limits, several status values and keywords. Every field
 * has a plain getter and setter with no validation, in mixed order, and toString prints all
 * eighteen fields on one line for logging.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Being a BaseModel, an instance reaches storage only through the save, update or delete calls
 * that DBFlow routes to the adapter it registers for this class.
 */
public class JGGroup extends BaseModel {
    private String groupId;
    private String groupCode;
    private String groupName;
    private String title;
    private String notice;
    private String ownerName;
    private String ownerJid;
    /**
     * A Long, so it stays null until setCreateTime runs, while the int counters below start at 0.
     */
    private Long createTime;
    private int memberCount;
    private int memberLimit;
    private String keywords;
    private String fileVersion;
    private int fileLimit;
    /**
     * status and msgNotifyStatus are ints while verify, pubStatus and type are Strings, so the
     * first two compare with == and the others with equals.
     */
    private int status;
    private int msgNotifyStatus;
    private String verify;
    private String pubStatus;
    private String type;

    public JGGroup() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getGroupId() {
        return groupId;
    }
    
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
    
	/**
	 * Any int is accepted; memberCount is not checked against memberLimit.
	 */
	public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }
    
    /**
     * Takes a primitive long and autoboxes it into the Long field, so once a time is set it cannot
     * be put back to null through this setter.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getGroupCode() {
        return groupCode;
    }
    
    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
    
    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }
    
	public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
    
    public void setFileLimit(int fileLimit) {
        this.fileLimit = fileLimit;
    }
    
	public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
    
    public void setMsgNotifyStatus(int msgNotifyStatus) {
        this.msgNotifyStatus = msgNotifyStatus;
    }

    public String getOwnerName() {
        return ownerName;
    }
    
    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerJid() {
        return ownerJid;
    }

    public void setOwnerJid(String ownerJid) {
        this.ownerJid = ownerJid;
    }

    public Long getCreateTime() {
        // Returns null when no creation time was set; unboxing that into a long throws a
        // NullPointerException.
        return createTime;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setFileVersion(String fileVersion) {
        this.fileVersion = fileVersion;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }

    public String getKeywords() {
        return keywords;
    }
    
    public void setPubStatus(String pubStatus) {
        this.pubStatus = pubStatus;
    }

    public String getFileVersion() {
        return fileVersion;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFileLimit() {
        return fileLimit;
    }

    public int getStatus() {
        return status;
    }

    public int getMsgNotifyStatus() {
        return msgNotifyStatus;
    }

    public String getVerify() {
        return verify;
    }

    public String getPubStatus() {
        return pubStatus;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Quotes the string fields and prints numbers bare, so a null string shows as 'null' and
        // an unset createTime as null.
        return "JGGroup{" +
                "groupId='" + groupId + '\'' +
                ", groupCode='" + groupCode + '\'' +
                ", groupName='" + groupName + '\'' +
                ", title='" + title + '\'' +
                ", notice='" + notice + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", ownerJid='" + ownerJid + '\'' +
                ", createTime=" + createTime +
                ", memberCount=" + memberCount +
                ", memberLimit=" + memberLimit +
                ", keywords='" + keywords + '\'' +
                ", fileVersion='" + fileVersion + '\'' +
                ", fileLimit=" + fileLimit +
                ", status=" + status +
                ", msgNotifyStatus=" + msgNotifyStatus +
                ", verify='" + verify + '\'' +
                ", pubStatus='" + pubStatus + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
