/*
 * Display metadata for an item: image URL, title, subtitle, summary, link and a sort order that
 * defaults to 0. copy builds a new instance field by field, and clone returns that copy.
 */
package com.ixrarel.android.uiframwork.g.model;

public class ItemMeta {
    private String imageUrl;
    private String title;
    private String subtitle;
    private String summary;
    private String link;

    private int sortOrder = 0;

    public ItemMeta() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Returns copy() instead of calling Object.clone, so no CloneNotSupportedException is
        // raised even though Cloneable is not implemented.
        return copy();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    
    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
    
    public int getSortOrder() {
        return sortOrder;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public ItemMeta copy() {
        // All fields are Strings or an int, so the copy can be changed without affecting the
        // original.
        ItemMeta newMeta = new ItemMeta();
        newMeta.setSummary(getSummary());
        newMeta.setSubtitle(getSubtitle());
        newMeta.setSortOrder(getSortOrder());
        newMeta.setLink(getLink());
        newMeta.setTitle(getTitle());
        newMeta.setImageUrl(getImageUrl());

        return newMeta;
    }

}
