/*
 * Models one page of reviewed users from JSON: paging data, a version, a total count and a list of
 * LogReviewedUser entries, each with a jid, a name and an awoke value. Only ver, total and the
 * list have getters; awoke_type, page_max and page_no show only in toString.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class WorklogReviewedUserInfo {
    @com.google.gson.annotations.SerializedName("awoke_type")
    private int  awokeType         = 0   ;
    private String ver            = null; //日志版本号
    private int  total            = 0   ;    //总个数
    /**
     * The defaults 100 and 1 hold when the JSON omits page_max or page_no, so a result without
     * paging data reads as page 1 with a maximum of 100.
     */
    @com.google.gson.annotations.SerializedName("page_max")
    private int  pageMax           = 100 ;    //分页 最大数
    @com.google.gson.annotations.SerializedName("page_no")
    private int  pageNo            = 1   ;    //分页 页索引
    /**
     * Null when user_list is missing, unlike WorklogDateList, which starts its list empty.
     */
    @com.google.gson.annotations.SerializedName("user_list")
    private List<LogReviewedUser> userList       = null;

    public WorklogReviewedUserInfo() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getVer() {
        return ver;
    }

    public int getTotal() {
        return total;
    }

    public List<LogReviewedUser> getUserList() {
        return userList;
    }

    @Override
    public String toString() {
        return "WorklogReviewedUserInfo{" +
                "awokeType=" + awokeType +
                ", ver='" + ver + '\'' +
                ", total=" + total +
                ", pageMax=" + pageMax +
                ", pageNo=" + pageNo +
                ", userList=" + userList +
                '}';
    }

    public static class LogReviewedUser {
        private String jid   = null;
        private String name  = null;
        /**
         * Defaults to 1 when a user entry has no awoke key, so a missing value can't be told apart
         * from an explicit 1.
         */
        private int  awoke   = 1   ;

        public LogReviewedUser() {
            // never true; only references the hotfix Hack class
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public String getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public int getAwoke() {
            return awoke;
        }

        @Override
        public String toString() {
            return "LogReviewedUser{" +
                    "jid='" + jid + '\'' +
                    ", name='" + name + '\'' +
                    ", awoke=" + awoke +
                    '}';
        }
    }
}
