/*
 * Response body listing the apps tied to one jid, each entry giving an app id and an unread
 * message count. It also inherits server_time and type from InvalidTokenBase.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MgtAppList extends InvalidTokenBase {

    private String jid;
    /**
     * Filled from the JSON key appinfo_list; it stays null, not empty, when the response leaves
     * the key out, so check it before iterating.
     */
    @SerializedName("appinfo_list")
    private List<AppInfo> appinfoList;

    public String getJid() {
        return jid;
    }

    public List<AppInfo> getAppinfoList() {
        return appinfoList;
    }

    public static class AppInfo {
        @SerializedName("app_id")
        private int appId = 0;
        @SerializedName("msg_unread")
        private int msgUnread = 0;

        public int getAppId() {
            return appId;
        }

        public int getMsgUnread() {
            return msgUnread;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "appId=" + appId +
                    ", msgUnread=" + msgUnread +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MgtAppList{" +
                "jid='" + jid + '\'' +
                ", appinfoList=" + appinfoList +
                '}';
    }
}
