/*
 * Holds one row of the MU_GroupContact table, linking a user, department and company to a group,
 * as a DBFlow BaseModel that GroupContactAdapter maps to and from storage. The four id strings
 * form the table's primary key, and plain getters and setters expose every field.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class GroupContact extends BaseModel {
    private String groupId;
    private String userId;
    private String deptId;
    private String companyId;
    /**
     * Starts at 1. The adapter also writes 1 when this is null and reads 1 when the column is
     * missing or NULL, so all three paths agree.
     */
    private Integer userType = 1;
    private int forder;
    /**
     * GroupContactAdapter neither binds nor reads this field, and toString leaves it out, so it
     * lives only in memory.
     */
    private String extraInfo;

    public GroupContact() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public int getForder() {
        return forder;
    }

    public void setForder(int forder) {
        this.forder = forder;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public String toString() {
        return "GroupContact{" +
                "groupId='" + groupId + '\'' +
                ", userId='" + userId + '\'' +
                ", deptId='" + deptId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", userType=" + userType +
                ", forder=" + forder +
                '}';
    }
}
