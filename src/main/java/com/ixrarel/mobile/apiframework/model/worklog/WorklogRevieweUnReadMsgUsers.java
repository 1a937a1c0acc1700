/*
 * Groups per-user counts under a jid. Each RevieweUserInfo holds a jid and an int count, and
 * userList stays null when user_list is missing from the JSON.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import java.util.List;

public class WorklogRevieweUnReadMsgUsers {

    private String jid = null;

    public static class RevieweUserInfo {

        private String jid = null;
        /**
         * Defaults to 0 when the JSON omits count, so a zero does not show whether the key was
         * present.
         */
        private int count = 0;

        public String getJid() {
            return jid;
        }

        public int getCount() {
            return count;
        }

        @Override
        public String toString() {
            return "RevieweUserInfo{" +
                    "jid='" + jid + '\'' +
                    ", count=" + count +
                    '}';
        }
    }

    @com.google.gson.annotations.SerializedName("user_list")
    private List<RevieweUserInfo> userList = null;

    public List<RevieweUserInfo> getUserList() {
        return userList;
    }

    @Override
    public String toString() {
        return "WorklogRevieweUnReadMsgUsers{" +
                "jid='" + jid + '\'' +
                ", userList=" + userList +
                '}';
    }
}
