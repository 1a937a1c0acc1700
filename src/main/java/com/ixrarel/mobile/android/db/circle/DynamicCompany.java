/*
 * Holds twenty-three values for one record (identifiers, a page position, int flags and counters,
 * a long timestamp, text and publisher details) as plain mutable fields. Each field has a getter
 * and a setter that return and store it unchanged. It extends DBFlow's BaseModel, and its
 * no-argument constructor leaves every field at the Java default until setters are called.
 * toString renders most of the fields on one line for logging.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

public class DynamicCompany extends com.raizlabs.android.dbflow.structure.BaseModel {

    /**
     * No check is made on it, so it stays null until setDynamicId runs.
     */
    private String dynamicId;

    //动态所在的页号
    private int page;

    //动态在这页的编号
    private int buildNo;

    private int dynamicType;

    private String companyId;

    private String companyName;

    /**
     * star through isSameCompany are ints, not booleans, and no setter limits their range, so any
     * int given is kept as is.
     */
    private int star;

    private int attention;

    private int friend;

    private int isPraise;

    private int isDelete;

    private int isSameCompany;

    //被赞次数
    private int praiseCount;

    //被评论次数
    private int reviewCount;

    /**
     * Stored as a long with no unit conversion or validation.
     */
    private  long publishTime;

    private  String context;

    private String publisherUid;

    private String publisherName;

    private int sendStatus;

    private int groupType;

    /**
     * The three extra fields work like the others but are left out of toString, so they never show
     * in its output.
     */
    private String extraLabel;

    private int extraCount;

    private int extraFlag;

    /**
     * Leaves ints at 0, publishTime at 0L and Strings at null, so a fresh instance reads as zero
     * counts and no text until it is filled.
     */
    public DynamicCompany() {
        // keeps a reference to the patch library's class
        if (Boolean.FALSE) {
            // Never executes, because Boolean.FALSE unboxes to false; the class literal is kept
            // while nothing is printed.
            System.out.println(Hack.class);
        }
    }

    public int getExtraCount() {
        return extraCount;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    public String getExtraLabel() {
        return extraLabel;
    }

    public void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
    }

    public int getExtraFlag() {
        return extraFlag;
    }

    public void setExtraFlag(int extraFlag) {
        this.extraFlag = extraFlag;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public int getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(int dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getAttention() {
        return attention;
    }

    public void setAttention(int attention) {
        this.attention = attention;
    }

    public int getFriend() {
        return friend;
    }

    public void setFriend(int friend) {
        this.friend = friend;
    }

    /**
     * isPraise, isDelete and isSameCompany are exposed as int, so callers compare numbers rather
     * than test a boolean.
     */
    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getIsSameCompany() {
        return isSameCompany;
    }

    public void setIsSameCompany(int isSameCompany) {
        this.isSameCompany = isSameCompany;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getPublisherUid() {
        return publisherUid;
    }

    public void setPublisherUid(String publisherUid) {
        this.publisherUid = publisherUid;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    /**
     * sendStatus and groupType are plain ints with no fixed set of values enforced here.
     */
    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    /**
     * Counters are plain ints with no increment helper, so a caller changes them only by setting
     * the full new value.
     */
    public int getReviewCount() {
        return reviewCount;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    @Override
    public String toString() {
        // Strings are framed in single quotes with no null handling, so a null companyName prints
        // as companyName='null', the same as the text null.
        return "DynamicCompany{" +
                "dynamicId='" + dynamicId + '\'' +
                ", page=" + page +
                ", buildNo=" + buildNo +
                ", dynamicType=" + dynamicType +
                ", companyId='" + companyId + '\'' +
                ", companyName='" + companyName + '\'' +
                ", star=" + star +
                ", attention=" + attention +
                ", friend=" + friend +
                ", isPraise=" + isPraise +
                ", isDelete=" + isDelete +
                ", isSameCompany=" + isSameCompany +
                ", praiseCount=" + praiseCount +
                ", reviewCount=" + reviewCount +
                ", publishTime=" + publishTime +
                ", context='" + context + '\'' +
                ", publisherUid='" + publisherUid + '\'' +
                ", publisherName='" + publisherName + '\'' +
                ", sendStatus=" + sendStatus +
                ", groupType=" + groupType +
                '}';
    }

}
