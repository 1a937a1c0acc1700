package com.ixrarel.mobile.android.db.table.setting;

/**
 * An app's do-not-disturb setting: the app's id and its value (the server's
 * /mobile/app_dnd/ID setting).
 */
public class AppDndSetting {
    private String appId;

    private int dndValue;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getDndValue() {
        return dndValue;
    }

    public void setDndValue(int dndValue) {
        this.dndValue = dndValue;
    }
}
