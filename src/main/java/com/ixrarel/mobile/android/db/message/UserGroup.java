/*
 * Holds one group as a plain object whose first six fields match the six MU_Group columns that
 * GroupTable binds and loads. members and status have no column there, so they live only in memory
 * and are lost on a round trip through the table.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class UserGroup extends com.raizlabs.android.dbflow.structure.BaseModel {

    private String groupId;

    private int userCount;

    private String version;

    private String name;

    private int sortOrder;

    private String modules;

    /**
     * Not persisted by GroupTable; the getter returns whatever reference was last set, or null.
     */
    private List<Contact2> members;

    /**
     * Not a table column; after a row is loaded it stays 0 until set.
     */
    private int status;

    public UserGroup() {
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

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public List<Contact2> getMembers() {
        return members;
    }

    public void setMembers(List<Contact2> members) {
        this.members = members;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Prints the six persisted fields, with sortOrder under the label "forder". members and status
     * are not included.
     */
    @Override
    public String toString() {
        return "UserGroup{" +
                "goupId='" + groupId + '\'' +
                ", userCount=" + userCount +
                ", version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", forder=" + sortOrder +
                ", modules='" + modules + '\'' +
                '}';
    }
}
