package com.ixrarel.mobile.apiframework.model.data;

/**
 * Read-only flag. It has no setter, so it is filled only by deserialization.
 */
public class SysAdminInfo {
    /**
     * 是否系统管理员的Flag
     */
    private boolean sysAdmin;

    public SysAdminInfo() {
    }

    public boolean getSysAdmin() {
        return this.sysAdmin;
    }
}
