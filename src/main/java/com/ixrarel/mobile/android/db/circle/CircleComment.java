/*
 * Holds one comment or reply as a plain DBFlow model, with getters and setters that store and
 * return each field unchanged. CircleCommentAdapter reads and writes these fields to its table and
 * uses commentId and dynamicId together as the row key.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

/**
 * 进圈评论Bean
 * */

public class CircleComment extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * 评论的id
     */
    private String commentId;
    /**
     * 动态的id
     */
    private String dynamicId;
    /**
     * 评论回复者的uid
     */
    private String commentUid;
    /**
     * 评论回复者的cid
     */
    private String commentCid;
    /**
     * 评论回复者姓名
     */
    private String commentName;
    /**
     * 评论回复者公司名
     */
    private String commentCorp;
    /**
     * 评论或者回复内容
     */
    private String context;
    /**
     * 评论的提交时间，时间戳格式
     */
    private long commentTime;

    /**
     * 是否已删除
     */
    private int isDelete;

    /**
     * The constructor sets no fields, so strings start as null and commentTime and isDelete start
     * at 0 until set or loaded.
     */
    public CircleComment() {
        // 永不执行，仅引用Hack类
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        // Stores the value as given with no null or format check; every setter in this class works
        // the same way.
        this.commentId = commentId;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public String getCommentUid() {
        return commentUid;
    }

    public void setCommentUid(String commentUid) {
        this.commentUid = commentUid;
    }

    public String getCommentCid() {
        return commentCid;
    }

    public void setCommentCid(String commentCid) {
        this.commentCid = commentCid;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getCommentCorp() {
        return commentCorp;
    }

    public void setCommentCorp(String commentCorp) {
        this.commentCorp = commentCorp;
    }

    public long getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String toString() {
        // Prints all nine fields under the prefix "Comment{"; string fields sit in single quotes,
        // so a null field appears as 'null' and cannot be told apart from the text "null".
        return "Comment{" + "commentId='" + commentId + '\'' + ", dynamicId='" + dynamicId + '\'' + ", commentUid='"
            + commentUid + '\'' + ", commentCid='" + commentCid + '\'' + ", commentName='" + commentName + '\''
            + ", commentCorp='" + commentCorp + '\'' + ", commentTime=" + commentTime + ", isDelete=" + isDelete + ", context='" + context + '\'' + '}';
    }
}
