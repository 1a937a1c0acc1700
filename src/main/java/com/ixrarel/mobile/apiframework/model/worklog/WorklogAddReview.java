/*
 * Models a review result from JSON: a record ID, its version and the review time. It also carries
 * the jid, log date and list versions inherited from WorklogBase, whose private fields Gson fills
 * as well.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

import cn.dalderel.nuwa.Hack;

public class WorklogAddReview extends WorklogBase {
    @com.google.gson.annotations.SerializedName("rec_id")
    private String recId = null;
    @com.google.gson.annotations.SerializedName("rec_ver")
    private String recVer = null;
    @com.google.gson.annotations.SerializedName("review_time")
    private long reviewTime = 0L;

    public WorklogAddReview() {
        // never true; only references the hotfix Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getRecId() {
        return recId;
    }

    public String getRecVer() {
        return recVer;
    }

    public long getReviewTime() {
        return reviewTime;
    }

    /**
     * Output looks like WorklogAddReview{recId='r1', recVer='v2', reviewTime=0} WorklogBase{...},
     * with null strings printed as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "WorklogAddReview{" +
                "recId='" + recId + '\'' +
                ", recVer='" + recVer + '\'' +
                ", reviewTime=" + reviewTime +
                "} " + super.toString();
    }
}
