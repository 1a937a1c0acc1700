/*
 * Plain DBFlow model for one resource string: an id, a type id, a locale and the string value for
 * that id, with accessors and a toString listing all four. AttendanceResourceTable stores it with
 * all four fields together as the key, so two objects that differ in any field are separate rows.
 */
package com.ixrarel.mobile.android.db.attendance;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AttendanceResource extends BaseModel {

    private String resId; //资源id
    private String resTypeId; //资源类型id
    private String resLocale; //资源语言
    private String resValue; //id对应的资源字符串

    public AttendanceResource() {
        // The Boolean.FALSE test is never true, so only the reference to Hack remains.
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

    public String getResTypeId() {
        return resTypeId;
    }

    public void setResTypeId(String resTypeId) {
        this.resTypeId = resTypeId;
    }

    public String getResLocale() {
        return resLocale;
    }

    public void setResLocale(String resLocale) {
        this.resLocale = resLocale;
    }

    public String getResValue() {
        return resValue;
    }

    public void setResValue(String resValue) {
        this.resValue = resValue;
    }

    @Override
    public String toString() {
        return "AttendanceResource{" +
                "resId='" + resId + '\'' +
                ", resTypeId='" + resTypeId + '\'' +
                ", resLocale='" + resLocale + '\'' +
                ", resValue='" + resValue + '\'' +
                '}';
    }
}
