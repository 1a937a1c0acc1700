/*
 * Mutable DBFlow model for one dynamic entry: identifiers, page and build numbers, flags,
 * counters, status codes and text. Each field is exposed through a plain getter and setter with no
 * checks. Extending BaseModel gives it DBFlow's save, update and delete methods. The int flag
 * fields start at 0 until set, so a new object reads as not praised, not deleted, a different
 * company and group type 0 under the codes documented on the fields.
 */
package com.ixrarel.mobile.android.db.circle;

import cn.dalderel.nuwa.Hack;

/**
 * sendStatus starts at 0, which lies outside its documented codes 1 to 5, so a never-set status
 * must be handled separately from the listed states.
 */
public class DynamicAttention extends com.raizlabs.android.dbflow.structure.BaseModel {
  /**
   * 动态Id
   */
  private String dynamicId;
  /**
   * 动态来自于分页时的那一页数据
   */
  private int    page;
  /**
   * 创建时的企业build no
   */
  private int    buildNo;
  /**
   * 动态类型
   */
  private int    dynamicType;
  // 企业号
  private int    star;
  // 企业号粉丝
  private int    attention;
  // 朋友圈
  private int    friend;
  /**
   * 是否点赞(0-未点赞;1-已点赞)
   */
  private int    isPraise;
  /**
   * 是否删除(1-已删除;0-未删除 )
   */
  private int    isDelete;
  /**
   * 发布动态时间
   */
  private long   publishTime;
  /**
   * 是否同企业(1-同企业;0-不同企业)
   */
  private int    isSameCompany;
  /**
   * 赞次数
   */
  private int    praiseCount;
  /**
   * 评论次数
   */
  private int    reviewCount;
  /**
   * 动态发布状态（1：发布中；2：失败；3：成功/或本地从未发布；4：草稿；5：草稿失败）
   */
  private int    sendStatus;

  /**
   * 圈子类型:0:企业圈 1:联系人分组
   */
  private int    groupType;

  /**
   * 公司id
   */
  private String companyId;              // 企业id或联系人id
  /**
   * 公司名称
   */
  private String companyName;
  /**
   * 朋友圈文字
   */
  private String context;
  /**
   * 发布者用户id
   */
  private String publisherUid;
  /**
   * 发布者名称
   */
  private String publisherName;

  public DynamicAttention() {
    // never runs; only keeps a reference to the hotfix Hack class
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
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

  public int getIsPraise() {
    return isPraise;
  }

  /**
   * No range check: values other than 0 and 1 are stored exactly as given.
   */
  public void setIsPraise(int isPraise) {
    this.isPraise = isPraise;
  }

  public int getIsDelete() {
    return isDelete;
  }

  /**
   * Stores any int; only 0 and 1 are documented for this flag.
   */
  public void setIsDelete(int isDelete) {
    this.isDelete = isDelete;
  }

  public long getPublishTime() {
    return publishTime;
  }

  /**
   * Kept exactly as passed; no unit conversion or validation happens here.
   */
  public void setPublishTime(long publishTime) {
    this.publishTime = publishTime;
  }

  public int getIsSameCompany() {
    return isSameCompany;
  }

  public void setIsSameCompany(int isSameCompany) {
    this.isSameCompany = isSameCompany;
  }

  public int getPraiseCount() {
    return praiseCount;
  }

  public void setPraiseCount(int praiseCount) {
    this.praiseCount = praiseCount;
  }

  public int getReviewCount() {
    return reviewCount;
  }

  public void setReviewCount(int reviewCount) {
    this.reviewCount = reviewCount;
  }

  public int getSendStatus() {
    return sendStatus;
  }

  /**
   * Accepts any int; code comparing against the codes 1 to 5 must also handle the default 0 of a
   * status that was never set.
   */
  public void setSendStatus(int sendStatus) {
    this.sendStatus = sendStatus;
  }

  public int getGroupType() {
    return groupType;
  }

  /**
   * Accepts any int, although only 0 and 1 are documented on the field; the default 0 selects the
   * first documented type.
   */
  public void setGroupType(int groupType) {
    this.groupType = groupType;
  }

  public String getCompanyId() {
    return companyId;
  }

  /**
   * Per the field comment, this may hold either a company id or a contact id; the setter does not
   * check it against groupType.
   */
  public void setCompanyId(String companyId) {
    this.companyId = companyId;
  }

  public String getCompanyName() {
    return companyName;
  }

  public void setCompanyName(String companyName) {
    this.companyName = companyName;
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
   * Builds a one-line dump of every field in declaration order. String fields are quoted, so a
   * null shows as 'null', which looks the same as the text null.
   */
  @Override public String toString() {
    return "DynamicAttention{"
        +
        "dynamicId='"
        + dynamicId
        + '\''
        + ", page="
        + page
        + ", buildNo="
        + buildNo
        + ", dynamicType="
        + dynamicType
        + ", star="
        + star
        + ", attention="
        + attention
        + ", friend="
        + friend
        + ", isPraise="
        + isPraise
        + ", isDelete="
        + isDelete
        + ", publishTime="
        + publishTime
        + ", isSameCompany="
        + isSameCompany
        + ", praiseCount="
        + praiseCount
        + ", reviewCount="
        + reviewCount
        + ", sendStatus="
        + sendStatus
        + ", groupType="
        + groupType
        + ", companyId='"
        + companyId
        + '\''
        + ", companyName='"
        + companyName
        + '\''
        + ", context='"
        + context
        + '\''
        + ", publisherUid='"
        + publisherUid
        + '\''
        + ", publisherName='"
        + publisherName
        + '\''
        + '}';
  }
}
