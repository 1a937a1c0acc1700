/*
 * Holds one advertisement's scheduling and display settings, identified by adId and adType,
 * together with a lazily loaded list of its images. getImages queries `MS_AdImage` through
 * AdImageTable's adId and adType properties when the cached list is null or empty, and it keeps
 * the result. getCachedImages and setImages read and replace that cache without touching the
 * database. The other fields are plain values with getters and setters, and advert starts at -1
 * rather than null.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.List;

public class AdResource extends BaseModel {

  /**
   * adId and adType are the pair used to find this ad's rows in `MS_AdImage`.
   */
  private String adId;                // 广告唯一标识
  private String adType;              // 广告类型
  private long beginTime;             // 生效时间
  private long endTime;               // 结束时间
  private int displayTime;            // 广告显示时间
  private int displayMaxNum;          // 最大可显示数
  private int displayInterval;        // 显示间隔时长
  private boolean hasSkip;            // 是否可以跳过
  private String skipStyle;           // 跳过按钮显示风格
  private long lastShowTime;          // 最后显示时间
  private int showTimes;              // 累计总展示的次数
  private int weight;                 // 权重
  private String dayDispTimes;        // 日组展示设置
  private int weightDispNum;          // 权重展示数
  /**
   * A boxed Integer that reads -1 until it is set, and it can also be set to null.
   */
  private Integer advert = -1;        // 广告类别，默认 -1

  /**
   * Cache for getImages, filled either by setImages or by the query inside getImages.
   */
  private List<AdImage> images;

  public AdResource() {
    // 永不执行，仅引用 Hack 类
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  // 缓存为空时按 adId 和 adType 从数据库查询图片
  public List<AdImage> getImages() {
    // An empty list counts as not loaded, so an ad with no stored images runs the query again on
    // every call.
    if (images == null || images.isEmpty()) {
      // An empty IProperty array selects all columns; the filter ADID = adId and ADType = adType
      // matches the image table's full composite key.
      images = SQLite.select(new com.raizlabs.android.dbflow.sql.language.property.IProperty[0]).from(AdImage.class)
          .where(new SQLOperator[]{AdImageTable.adId.eq(adId)})
          .and(AdImageTable.adType.eq(adType))
          .queryList();
    }
    // The list returned is the cached field itself, so changes a caller makes to it are seen by
    // later getImages and getCachedImages calls.
    return images;
  }

  /**
   * Returns the field as it stands, possibly null or empty, and never queries the database.
   */
  public List<AdImage> getCachedImages() {
    return images;
  }

  /**
   * Setting null or an empty list here makes the next getImages call reload the images from the
   * database.
   */
  public void setImages(List<AdImage> images) {
    this.images = images;
  }

  public String getAdId() {
    return adId;
  }

  public void setAdId(String adId) {
    this.adId = adId;
  }

  public String getAdType() {
    return adType;
  }

  public void setAdType(String adType) {
    this.adType = adType;
  }

  public long getBeginTime() {
    return beginTime;
  }

  public void setBeginTime(long beginTime) {
    this.beginTime = beginTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public int getDisplayTime() {
    return displayTime;
  }

  public void setDisplayTime(int displayTime) {
    this.displayTime = displayTime;
  }

  public int getDisplayMaxNum() {
    return displayMaxNum;
  }

  public void setDisplayMaxNum(int displayMaxNum) {
    this.displayMaxNum = displayMaxNum;
  }

  public int getDisplayInterval() {
    return displayInterval;
  }

  public void setDisplayInterval(int displayInterval) {
    this.displayInterval = displayInterval;
  }

  public boolean isHasSkip() {
    return hasSkip;
  }

  public void setHasSkip(boolean hasSkip) {
    this.hasSkip = hasSkip;
  }

  public String getSkipStyle() {
    return skipStyle;
  }

  public void setSkipStyle(String skipStyle) {
    this.skipStyle = skipStyle;
  }

  public long getLastShowTime() {
    return lastShowTime;
  }

  public void setLastShowTime(long lastShowTime) {
    this.lastShowTime = lastShowTime;
  }

  public int getShowTimes() {
    return showTimes;
  }

  public void setShowTimes(int showTimes) {
    this.showTimes = showTimes;
  }

  public int getWeight() {
    return weight;
  }

  public void setWeight(int weight) {
    this.weight = weight;
  }

  public String getDayDispTimes() {
    return dayDispTimes;
  }

  public void setDayDispTimes(String dayDispTimes) {
    this.dayDispTimes = dayDispTimes;
  }

  public int getWeightDispNum() {
    return weightDispNum;
  }

  public void setWeightDispNum(int weightDispNum) {
    this.weightDispNum = weightDispNum;
  }

  public Integer getAdvert() {
    return advert;
  }

  public void setAdvert(Integer advert) {
    this.advert = advert;
  }

  /**
   * Prints the cached images list as it stands, so it shows null before any load and never
   * triggers the image query.
   */
  @Override public String toString() {
    return "AdResource{"
        + "adId='"
        + adId
        + '\''
        + ", adType='"
        + adType
        + '\''
        + ", beginTime="
        + beginTime
        + ", endTime="
        + endTime
        + ", displayTime="
        + displayTime
        + ", displayMaxNum="
        + displayMaxNum
        + ", displayInterval="
        + displayInterval
        + ", hasSkip="
        + hasSkip
        + ", skipStyle='"
        + skipStyle
        + '\''
        + ", lastShowTime="
        + lastShowTime
        + ", showTimes="
        + showTimes
        + ", weight="
        + weight
        + ", dayDispTimes='"
        + dayDispTimes
        + '\''
        + ", weightDispNum="
        + weightDispNum
        + ", advert="
        + advert
        + ", images="
        + images
        + '}';
  }
}
