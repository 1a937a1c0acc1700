package com.ixrarel.mobile.android.ui.message.convert;

/**
 * One row of the full-text search list. type 200 is a category header, 201 the "more" row of a
 * category (moreType names the category it opens), 100 to 104 a contact, message, group, file or
 * function hit whose record is data.
 */
public class SearchResultItem<T> {
    private int type;
    private int moreType;
    private String title;
    private String content;
    private int matchCount;
    private T data;
    /** How many members a group or discussion hit has (0: not known yet). */
    private int count;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMoreType() {
        return moreType;
    }

    public void setMoreType(int moreType) {
        this.moreType = moreType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
