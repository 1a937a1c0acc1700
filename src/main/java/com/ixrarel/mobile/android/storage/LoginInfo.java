package com.ixrarel.mobile.android.storage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The record of the last login that the app keeps as JSON (JUIHandler writes it after a login,
 * the launcher reads the account back from it).
 */
public class LoginInfo {
    private String account;

    /** The user part of the user's jid (what the ad statistics report as uid). */
    private String userId;

    public static LoginInfo fromLoginInfo(com.ixrarel.mobile.android.model.LoginInfo info) {
        LoginInfo record = new LoginInfo();
        if (info != null) {
            // the launcher reads the account back as the user's jid (uid@cid: the gateway's user before a login)
            record.account = info.jid;
            if (info.jid != null) {
                int at = info.jid.indexOf('@');
                record.userId = at < 0 ? info.jid : info.jid.substring(0, at);
            }
        }
        return record;
    }

    /** The record that the JSON holds, or null when there is none or it can't be read. */
    public static LoginInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }
}
