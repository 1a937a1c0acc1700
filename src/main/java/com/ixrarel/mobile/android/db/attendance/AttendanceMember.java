/*
 * Plain DBFlow model for one department row: the department id, its parent department's id and its
 * members, all held as strings, with accessors and a toString that prints all three fields.
 * AttendanceMemberTable maps these fields to the mobi_attendance_members table, keyed by deptId.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceMember extends BaseModel {

    private String deptId ; //部门 id
    private String parentId ; //父部门 id
    /**
     * The members are kept as one string; this class neither splits nor checks it.
     */
    private String members ; //部门成员

    public AttendanceMember() {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only leaves a
        // reference to the Hack class in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getDeptId() {
        return deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "AttendanceMember{" +
                "deptId='" + deptId + '\'' +
                ", parentId='" + parentId + '\'' +
                ", members='" + members + '\'' +
                '}';
    }
}
