package com.ixrarel.mobile.android.manager;

import com.ixrarel.mobile.android.pub.common.PrefsUtil;

/**
 * The expanded state of the organization tree's nodes, kept on the device per node code and the
 * code of the company that owns it.
 */
public class OrgStateManager {

    private static final String PREFS_NAME = "org_node_state";

    private static OrgStateManager instance = null;

    public static synchronized OrgStateManager getInstance() {
        if (instance == null) {
            instance = new OrgStateManager();
        }
        return instance;
    }

    /** Stores whether the node of this code, in the company of ownerCode, is open. */
    public void setReadStatus(String code, String ownerCode, boolean expanded) {
        PrefsUtil.putBoolean(PREFS_NAME, ownerCode + "_" + code, expanded);
    }
}
