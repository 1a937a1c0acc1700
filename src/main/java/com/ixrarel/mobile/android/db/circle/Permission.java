/*
 * Holds one row of the wapp_entercircle_permission table as mapped by PermissionAdapter, with
 * permId as the integer primary key and premValue as nullable text.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Permission extends BaseModel {
    /**
     * Stays 0 until set, so a new Permission saved without a key is stored under key 0.
     */
    private int permId;

    private String premValue;

    public Permission() {
        // Never executes; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getPermId() {
        return permId;
    }

    public void setPermId(int permId) {
        this.permId = permId;
    }

    public String getPremValue() {
        return premValue;
    }

    public void setPremValue(String premValue) {
        this.premValue = premValue;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "permId=" + permId +
                ", premValue='" + premValue + '\'' +
                '}';
    }
}
