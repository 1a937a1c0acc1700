/*
 * Holds one resource entry as three strings (a resource id, the owning company's id and a value)
 * and inherits save and delete from the DBFlow base model. CompanyResourceAdapter maps these
 * fields to the ResourceID, CompanyID and ResourceValue columns and uses resId as the key.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

public class CompanyResource extends com.raizlabs.android.dbflow.structure.BaseModel {
    private String resId;
    private String companyId;
    private String resValue;

    public CompanyResource(String resId, String companyId, String resValue) {
        this.resId = resId;
        this.companyId = companyId;
        this.resValue = resValue;
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    /**
     * CompanyResourceAdapter.newInstance uses this constructor, and loadFromCursor then sets all
     * three fields.
     */
    public CompanyResource() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getResId() {
        return resId;
    }
    public void setResId(String resId) {
        this.resId = resId;
    }
    public String getCompanyId() {
        return companyId;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public String getResValue() {
        return resValue;
    }
    public void setResValue(String resValue) {
        this.resValue = resValue;
    }
    @Override public String toString() {
        return "CompanyResource{" + "resId='" + resId + '\'' + ", companyId='" + companyId + '\'' + ", resValue='" + resValue + '\'' + '}';
    }
}
