/*
 * Contact record keyed by a jid string. The constructor fixes jid and avatar, which have no
 * setters. Nickname, remark, department, position, gender and status start as null or 0 and are
 * filled later through their setters, each of which stores the value as given without checks.
 */
package com.ixrarel.mobile.android.db.model;

public class ContactInfo {
    private String avatar;
    private String jid;
    private String nickname;
    private String remark;
    private String department;
    private String position;
    private int gender;
    private int status;

    /**
     * Arguments come in the order jid, then avatar, which is the reverse of the field order above.
     */
    public ContactInfo(String jid, String avatar) {
        this.avatar = avatar;
        this.jid = jid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getJid() {
        return jid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
