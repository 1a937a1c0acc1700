/*
 * Holds one advertisement image record: the ad and ad type it belongs to, a checksum, its order, a
 * download address and link, download state, local file path, an image flag and ID, an auth
 * boolean and an attribute string. AdImageTable stores it in `MS_AdImage`, keyed on adId together
 * with adType. AdResource loads the images of one ad by querying on those same two fields.
 */
package com.ixrarel.mobile.android.db.account;

import cn.dalderel.nuwa.Hack;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class AdImage extends BaseModel {

  /**
   * Together with adType this forms the composite primary key of `MS_AdImage`, and
   * AdResource.getImages matches on both.
   */
  private String adId;                // 广告唯一标识

  private String adType;              // 广告类型

  private String checksum;            // 校验码

  /**
   * Loaded with the cursor's default int, so a NULL ImgOrder column reads as 0.
   */
  private int imgOrder;               // 图片顺序

  private String downloadUrl;         // 图片地址

  private String advertUrl;           // 广告链接

  private int downloadStatus;         // 下载状态

  private String filePath;            // 文件路径

  private int imgFlag;                // 图片标识

  private String imgId;               // 图片id

  /**
   * Stored as INTEGER 1 or 0; a NULL or missing Auth column loads as false.
   */
  private boolean auth;

  private String attr;                // 属性

  public AdImage() {
    // 永不执行，仅引用 Hack 类
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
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

  public String getChecksum() {
    return checksum;
  }

  public void setChecksum(String checksum) {
    this.checksum = checksum;
  }

  public int getImgOrder() {
    return imgOrder;
  }

  public void setImgOrder(int imgOrder) {
    this.imgOrder = imgOrder;
  }

  public String getDownloadUrl() {
    return downloadUrl;
  }

  public void setDownloadUrl(String downloadUrl) {
    this.downloadUrl = downloadUrl;
  }

  public String getAdvertUrl() {
    return advertUrl;
  }

  public void setAdvertUrl(String advertUrl) {
    this.advertUrl = advertUrl;
  }

  public int getDownloadStatus() {
    return downloadStatus;
  }

  public void setDownloadStatus(int downloadStatus) {
    this.downloadStatus = downloadStatus;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public int getImgFlag() {
    return imgFlag;
  }

  public void setImgFlag(int imgFlag) {
    this.imgFlag = imgFlag;
  }

  public String getImgId() {
    return imgId;
  }

  public void setImgId(String imgId) {
    this.imgId = imgId;
  }

  /**
   * isAuth and getAuth return the same field; AdImageTable binds through isAuth.
   */
  public boolean isAuth() {
    return auth;
  }

  public boolean getAuth() {
    return auth;
  }

  public void setAuth(boolean auth) {
    this.auth = auth;
  }

  public String getAttr() {
    return attr;
  }

  public void setAttr(String attr) {
    this.attr = attr;
  }

  /**
   * Includes every field; string values appear in quotes, while the numbers and auth do not.
   */
  @Override public String toString() {
    return "AdImage{"
        + "adId='"
        + adId
        + '\''
        + ", adType='"
        + adType
        + '\''
        + ", checksum='"
        + checksum
        + '\''
        + ", imgOrder="
        + imgOrder
        + ", downloadUrl='"
        + downloadUrl
        + '\''
        + ", adertUrl='"
        + advertUrl
        + '\''
        + ", downloadStatus="
        + downloadStatus
        + ", filePath='"
        + filePath
        + '\''
        + ", imgFlag="
        + imgFlag
        + ", imgId='"
        + imgId
        + '\''
        + ", auth="
        + auth
        + ", attr='"
        + attr
        + '\''
        + '}';
  }
}
