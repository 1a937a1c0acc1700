package com.ixrarel.mobile.apiframework.model.data;

/**
 * Unread counters. They default to 0 when a field is absent from the response.
 */
public class UnreadCounts {
    private int count;
    private int newFeedflow;
    private int newArticle;

    public UnreadCounts() {
    }

    public int getCount() {
        return count;
    }

    public int getNewFeedflow() {
        return newFeedflow;
    }

    public int getNewArticle() {
        return newArticle;
    }
}
