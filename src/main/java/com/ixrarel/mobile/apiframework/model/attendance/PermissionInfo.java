/*
 * Holds the permission_ids value as one unparsed string. Any splitting into separate ids is left
 * to the caller.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

public class PermissionInfo {
    @com.google.gson.annotations.SerializedName("permission_ids")
    private String permissionIds;

    public PermissionInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getPermissionIds() {
        return permissionIds;
    }
}
