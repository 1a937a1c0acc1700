/*
 * Holds a jid, two versions read under ver_all and ver_awoke, and a new_awoke value. jid has no
 * getter and shows only in toString.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogSetReviewAwoke {
    private String jid = null;
    @com.google.gson.annotations.SerializedName("ver_all")
    private String verAll = null;
    @com.google.gson.annotations.SerializedName("ver_awoke")
    private String verAwoke = null;
    /**
     * Defaults to 1 when new_awoke is absent, so a missing value can't be told apart from an
     * explicit 1.
     */
    @com.google.gson.annotations.SerializedName("new_awoke")
    private int newAwoke = 1;

    public WorklogSetReviewAwoke() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getVerAll() {
        return verAll;
    }

    public String getVerAwoke() {
        return verAwoke;
    }

    public int getNewAwoke() {
        return newAwoke;
    }

    @Override
    public String toString() {
        return "WorklogSetReviewAwoke{" +
                "jid='" + jid + '\'' +
                ", verAll='" + verAll + '\'' +
                ", verAwoke='" + verAwoke + '\'' +
                ", newAwoke=" + newAwoke +
                '}';
    }
}
