/*
 * Holds one department for DBFlow, identified by the pair of department id and company id. It also
 * carries in-memory links to a parent, to child departments and to an attached Company, plus a
 * displayStatus flag, none of which DeptAdapter stores. DeptAdapter reads and writes the remaining
 * fields through these getters and setters.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class Dept extends BaseModel {
    /**
     * Not among DeptAdapter's columns and never set by readFromCursor, so it keeps 1 unless
     * changed in memory.
     */
    private int displayStatus = 1;
    private int expandStatus;
    private Company extra;
    private int forder;
    private String name;
    private Dept parent;
    private String version;
    private String deptId;
    private String companyId;
    private String parentDeptId;
    /**
     * These defaults of 0 and 1 match what DeptAdapter binds when the fields are null and what it
     * reads back for NULL columns.
     */
    private Integer userCount = 0;
    private Integer status = 1;
    private List<Dept> children;

    public Dept() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String str) {
        this.deptId = str;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String str) {
        this.companyId = str;
    }

    public String getParentDeptId() {
        return this.parentDeptId;
    }

    public void setParentDeptId(String str) {
        this.parentDeptId = str;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String str) {
        this.version = str;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String str) {
        this.name = str;
    }

    public Integer getUserCount() {
        return this.userCount;
    }

    public void setUserCount(Integer num) {
        this.userCount = num;
    }

    public int getForder() {
        return this.forder;
    }

    public void setForder(int forder) {
        this.forder = forder;
    }

    public Integer getStatus() {
        return this.status;
    }

    /**
     * Takes an int and boxes it, so status cannot be set back to null through this setter.
     */
    public void setStatus(int status) {
        this.status = Integer.valueOf(status);
    }

    public int getExpandStatus() {
        return this.expandStatus;
    }

    public void setExpandStatus(int expandStatus) {
        this.expandStatus = expandStatus;
    }

    public int getDisplayStatus() {
        return this.displayStatus;
    }

    public void setDisplayStatus(int displayStatus) {
        this.displayStatus = displayStatus;
    }

    /**
     * Children and parent are plain references; DeptAdapter binds neither, so departments loaded
     * from the table carry no tree links until code sets them.
     */
    public List<Dept> getChildren() {
        return this.children;
    }

    public void setChildren(List<Dept> list) {
        this.children = list;
    }

    public Dept getParent() {
        return this.parent;
    }

    public void setParent(Dept dept) {
        this.parent = dept;
    }

    public Company getExtra() {
        return this.extra;
    }

    public void setExtra(Company company) {
        this.extra = company;
    }

    @Override
    public String toString() {
        return "Dept{deptId='" + this.deptId + "', companyId='" + this.companyId + "', parentDeptId='" + this.parentDeptId + "', version='" + this.version + "', name='" + this.name + "', userCount=" + this.userCount + ", forder=" + this.forder + ", status=" + this.status + ", expandStatus=" + this.expandStatus + '}';
    }
}
