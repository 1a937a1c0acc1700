/*
 * Holds one group action record as a DBFlow model: the group, an acting jid and name, a target jid
 * and name, an int action type, a message text, two Long timestamps and a task id.
 * GroupActionMsgAdapter maps each field to a column of MU_JGGroupActionMsg and back. It reads and
 * writes the fields only through the plain accessors below. BaseModel's save and delete go through
 * that adapter, so a changed accessor changes what is stored or loaded.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class GroupActionMsg extends com.raizlabs.android.dbflow.structure.BaseModel {
    /**
     * Auto-incremented primary key. It reads 0 until the adapter writes back the id produced by
     * the first insert, and the adapter's exists check treats 0 or less as never saved.
     */
    private int recordId;

    private String mid;

    private String groupName;

    private String groupId;

    private int actionType;

    private String fromJid;

    private String fromName;

    private String toJid;

    private String toName;

    private String preMsgId;

    private String msg;

    /**
     * Boxed so an unset stamp reads back as null and is bound as SQL NULL. The setter takes a
     * primitive, so once a value is set it cannot be cleared through the setter.
     */
    private Long stamp;

    private Long mtime;

    private String taskId;

    public GroupActionMsg() {
        // keeps a reference to the hotfix hack class
        if (Boolean.FALSE) {
            // Boolean.FALSE unboxes to false, so this print never executes at run time.
            System.out.println(Hack.class);
        }
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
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

    public String getToJid() {
        return toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getPreMsgId() {
        return preMsgId;
    }

    public void setPreMsgId(String preMsgId) {
        this.preMsgId = preMsgId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * May return null when no stamp was ever set or loaded; callers that unbox the result must
     * check for that first.
     */
    public Long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public Long getMtime() {
        return mtime;
    }

    public void setMtime(long mtime) {
        this.mtime = mtime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        // Labels the output JGGroupActionMsg rather than the class name and prints all fourteen
        // fields, with null values shown as the text null.
        return "JGGroupActionMsg{" +
                "recordId=" + recordId +
                ", mid='" + mid + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", actionType=" + actionType +
                ", fromJid='" + fromJid + '\'' +
                ", fromName='" + fromName + '\'' +
                ", toJid='" + toJid + '\'' +
                ", toName='" + toName + '\'' +
                ", preMsgId='" + preMsgId + '\'' +
                ", msg='" + msg + '\'' +
                ", stamp=" + stamp +
                ", mtime=" + mtime +
                ", taskId='" + taskId + '\'' +
                '}';
    }
}
