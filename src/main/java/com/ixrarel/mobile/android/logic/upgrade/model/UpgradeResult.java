/*
 * Plain data holder for an upgrade outcome: a wifi-request marker, an integer flag and version
 * details.
 */
package com.ixrarel.mobile.android.logic.upgrade.model;

import cn.dalderel.nuwa.Hack;

public class UpgradeResult {
    public boolean isWifiRequest;
    public int upgradeFlag;
    public VersionInfo versionInfo;

    public UpgradeResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
