/*
 * Holds one row of `MU_ContactTitle` as a plain object. userId, deptId, titleId and companyId
 * together form the row's key, and type is stored in the TitleType column. Its only logic is
 * toString.
 */
package com.ixrarel.mobile.android.db.message;

public class ContactTitle extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * 联系人ID
     * 主键
     */
    private String userId;

    /**
     * 部门ID
     * 主键
     */
    private String deptId;

    /**
     * 职务ID
     * 主键
     */
    private String titleId;

    /**
     * @FieldName : companyId
     * @FieldType : java.lang.String
     * @Description :公司ID
     */
    private String companyId;

    /**
     * @FieldName : type
     * @FieldType : Integer
     * @Description :类型
     */
    private Integer type = 1;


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

    /**
     * type may be null. ContactTitleAdapter then writes 1 into the NOT NULL TitleType column, and
     * loading falls back to 1 as well.
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all five fields, with a null type shown as "null".
        return "ContactTitle{"
                + "userId='" + userId + '\''
                + ", deptId='" + deptId + '\''
                + ", titleId='" + titleId + '\''
                + ", companyId='" + companyId + '\''
                + ", type=" + type
                + '}';
    }
}
