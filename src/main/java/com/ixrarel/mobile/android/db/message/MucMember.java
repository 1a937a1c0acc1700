/*
 * Holds one member of a room as a DBFlow model: room, user and cid identifiers, a name, int role
 * and status codes, and enter and leave times, with accessors and a toString for logging.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class MucMember extends com.raizlabs.android.dbflow.structure.BaseModel {
    private String roomId;
    private String uid;
    private String cid;
    private String name;
    private int mucRole;
    private int status;
    /**
     * Both times are boxed and start null, but their setters take a primitive long, so once set
     * neither can return to null through a setter; unboxing a getter result before any set throws
     * NullPointerException.
     */
    private Long enterTime;
    private Long leaveTime;

    /**
     * Boolean.FALSE unboxes to false, so the branch never runs; strings and times stay null, and
     * mucRole and status stay 0.
     */
    public MucMember() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getMucRole() {
        return mucRole;
    }

    public void setMucRole(int mucRole) {
        this.mucRole = mucRole;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getEnterTime() {
        return enterTime;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public Long getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(long leaveTime) {
        this.leaveTime = leaveTime;
    }

    @Override
    public String toString() {
        return "MUCMember{" +
                "roomId='" + roomId + '\'' +
                ", uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", mucRole=" + mucRole +
                ", status=" + status +
                ", enterTime=" + enterTime +
                ", leaveTime=" + leaveTime +
                '}';
    }
}
