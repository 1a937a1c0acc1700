package com.ixrarel.mobile.android.db;

/**
 * Names the system database (accounts, login records, settings, ads, DNS): IxrarelSys, for FlowManager.c and FlowManager.e.
 */
public final class SysDatabase {
    private SysDatabase() {
    }
}
