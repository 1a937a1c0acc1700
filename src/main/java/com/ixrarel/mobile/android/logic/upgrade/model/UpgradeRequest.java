/*
 * Holds a single public boolean, wifiRequest, for an upgrade request and has no logic.
 */
package com.ixrarel.mobile.android.logic.upgrade.model;

import cn.dalderel.nuwa.Hack;

public class UpgradeRequest {
    public boolean wifiRequest;

    public UpgradeRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
