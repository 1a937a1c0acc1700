/*
 * Holds one job title of a company: its ID, the owning company's ID, a version, a name, a user
 * count, a sort order and a status, each behind a getter and setter. UnionTitleTable stores these
 * objects in the MU_Title table, keyed on the pair titleId and companyId.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class UnionTitle extends BaseModel {
    // 职位ID
    private String titleId;
    // 公司ID
    private String companyId;
    // 职位的版本
    private String version;
    // 职位名称
    private String name;
    // 职位下的人数
    private int userCount;
    // 排序值
    private int forder;
    // 状态
    private Integer status = 1;

    public UnionTitle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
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

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getForder() {
        return forder;
    }

    public void setForder(int forder) {
        this.forder = forder;
    }

    /**
     * status starts at 1, the same value UnionTitleTable writes and loads when Status is absent,
     * and the int setter cannot store null.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Labelled "Title" rather than with the class name. A null String prints inside the quotes
        // as 'null'.
        return "Title{" +
                "titleId='" + titleId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", version='" + version + '\'' +
                ", name='" + name + '\'' +
                ", userCount=" + userCount +
                ", forder=" + forder +
                ", status=" + status +
                '}';
    }
}
