/*
 * Pairs a jid with one WorklogList.LogReview, so a single review has the same shape, including its
 * attachment list, as an entry in reviewList.
 */
package com.ixrarel.mobile.apiframework.model.worklog;

public class WorklogReviewDetail {

    private String jid = null;
    private WorklogList.LogReview review;

    public String getJid() {
        return jid;
    }

    public WorklogList.LogReview getReview() {
        return review;
    }

    @Override
    public String toString() {
        return "WorklogReviewDetail{" +
                "jid='" + jid + '\'' +
                ", review=" + review +
                '}';
    }
}
