/*
 * Holds one record of app details as a DBFlow BaseModel: string fields for ids, names, image
 * version, image URL and MD5, current and old app versions, a URL, spName and spType, plus a
 * nullable integer image download flag. Each field has a plain getter and setter with no checks,
 * and toString builds a one-line dump for logging.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Extending BaseModel lets DBFlow save, update, delete or load an instance through the model
 * adapter it registers for this class, so changing a field affects storage only after one of those
 * calls.
 */
public class AppThirdParty extends BaseModel {
    private String clientId;
    private String names;
    private String appId;
    private String imgVersion;
    private String imgUrl;
    private String imgMd5;
    /**
     * Integer rather than int, so the flag can be null when no value was set; unboxing a null flag
     * into an int throws a NullPointerException.
     */
    private Integer imgDownloadFlag;
    private String appVer;
    private String oldAppVer;
    private String url;
    private String spName;
    private String spType;

    public AppThirdParty() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getImgVersion() {
        return imgVersion;
    }

    public void setImgVersion(String imgVersion) {
        this.imgVersion = imgVersion;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgMd5() {
        return imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public Integer getImgDownloadFlag() {
        return imgDownloadFlag;
    }

    public void setImgDownloadFlag(Integer imgDownloadFlag) {
        this.imgDownloadFlag = imgDownloadFlag;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getOldAppVer() {
        return oldAppVer;
    }

    public void setOldAppVer(String oldAppVer) {
        this.oldAppVer = oldAppVer;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getSpType() {
        return spType;
    }

    public void setSpType(String spType) {
        this.spType = spType;
    }

    @Override
    public String toString() {
        // Wraps every value in single quotes, the numeric flag included, so a null field prints as
        // 'null'. Some labels differ in case from the field names (clientID, ImgVersion, imgMD5)
        // and appId is not printed, so search logs by these labels.
        return "AppThirdParty{" +
                "clientID='" + clientId + '\'' +
                ", names='" + names + '\'' +
                ", ImgVersion='" + imgVersion + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", imgMD5='" + imgMd5 + '\'' +
                ", imgDownloadFlag='" + imgDownloadFlag + '\'' +
                ", appVer='" + appVer + '\'' +
                ", oldAppVer='" + oldAppVer + '\'' +
                ", url='" + url + '\'' +
                ", spName='" + spName + '\'' +
                ", spType='" + spType + '\'' +
                '}';
    }
}
