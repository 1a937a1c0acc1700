/*
 * Holds one channel's record as a DBFlow BaseModel: module and channel ids, display fields such as
 * name, order and hide flags, image download fields, version strings, notification status, and a
 * later group for creator, notice, member counts, update time and read flag. Each field is read
 * and written only through its own getter and setter. There are no checks, no derived values and
 * no links between fields, so setters can be called in any order and callers must keep related
 * values consistent themselves. toString builds a debug text from every field except the six
 * declared last.
 */
package com.ixrarel.mobile.android.db.message;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Extending DBFlow's BaseModel gives each instance its save, update, delete and load operations.
 */
public class MucChannel extends BaseModel {
    /**
     * The public no-argument constructor lets an empty instance be created and then filled through
     * the setters; until set, every int field is 0, every boolean false and every String null,
     * except imgList.
     */
    public MucChannel() {
    }

    private int moduleId;
    private int channelId;

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    //频道名称
    private String names;
    //频道版本
    private String version;
    //频道标识
    private String winFlag;
    //频道地址
    private String url;
    private boolean auth;
    //频道信息
    private String chanInfo;
    //显示顺序
    private int pubOrder;
    //用户排序
    private int myOrder;
    //是否隐藏频道(true为隐藏，false为显示)
    private boolean isHide = false;
    //是否可以被隐藏
    private boolean canHide = false;

    public String getNames() {
        return names;
    }

    public void setNames(String names) {
        this.names = names;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getWinFlag() {
        return winFlag;
    }

    public void setWinFlag(String winFlag) {
        this.winFlag = winFlag;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the boolean through a get prefix, unlike isHide and isCanHide further down.
     */
    public boolean getAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getChanInfo() {
        return chanInfo;
    }

    public void setChanInfo(String chanInfo) {
        this.chanInfo = chanInfo;
    }

    public int getPubOrder() {
        return pubOrder;
    }

    public void setPubOrder(int pubOrder) {
        this.pubOrder = pubOrder;
    }

    public int getMyOrder() {
        return myOrder;
    }

    public void setMyOrder(int myOrder) {
        this.myOrder = myOrder;
    }

    /**
     * The field isHide is exposed through isHide and setHide, so bean-style naming derives a
     * property called hide, not isHide; it starts as false.
     */
    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    /**
     * Starts as false until setCanHide is called.
     */
    public boolean isCanHide() {
        return canHide;
    }

    public void setCanHide(boolean canHide) {
        this.canHide = canHide;
    }

    private int channelFlag;
    //图片下载标识
    private int imgDownloadFlag;
    private String imgCheckSum;
    //图片地址
    private String imgUrl;
    //频道未读消息ID
    private String unReadMsgIds;
    //频道图片版本
    private String imgVersion;
    //频道图片列表
    private String imgList = "[]";

    public int getChannelFlag() {
        return channelFlag;
    }

    public void setChannelFlag(int channelFlag) {
        this.channelFlag = channelFlag;
    }

    public int getImgDownloadFlag() {
        return imgDownloadFlag;
    }

    public void setImgDownloadFlag(int imgDownloadFlag) {
        this.imgDownloadFlag = imgDownloadFlag;
    }

    public String getImgCheckSum() {
        return imgCheckSum;
    }

    public void setImgCheckSum(String imgCheckSum) {
        this.imgCheckSum = imgCheckSum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUnReadMsgIds() {
        return unReadMsgIds;
    }

    public void setUnReadMsgIds(String unReadMsgIds) {
        this.unReadMsgIds = unReadMsgIds;
    }

    public String getImgVersion() {
        return imgVersion;
    }

    public void setImgVersion(String imgVersion) {
        this.imgVersion = imgVersion;
    }

    /**
     * Starts as the two-character text "[]" rather than null, so reading it before any set gives
     * an empty-list text; passing null to setImgList replaces that default with null.
     */
    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    /**
     * updateVer, oldVer and notifyStatus are declared further down, after these accessors; Java
     * resolves a field anywhere in its class, so this order has no effect.
     */
    public String getUpdateVer() {
        return updateVer;
    }

    public void setUpdateVer(String updateVer) {
        this.updateVer = updateVer;
    }

    public String getOldVer() {
        return oldVer;
    }

    public void setOldVer(String oldVer) {
        this.oldVer = oldVer;
    }

    public int getNotifyStatus() {
        return notifyStatus;
    }

    public void setNotifyStatus(int notifyStatus) {
        this.notifyStatus = notifyStatus;
    }

    private String updateVer;

    private String oldVer;

    private int notifyStatus;

    /** The channel's creator, notice, member counts, update time and read flag (version 11). */
    private String creator;

    private String notice;

    private int memberCount;

    private int maxMemberCount;

    private long updateTime;

    private int readFlag;

    /**
     * Accessors for creator through readFlag; none of these six values appear in toString.
     */
    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getMaxMemberCount() {
        return maxMemberCount;
    }

    public void setMaxMemberCount(int maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    @Override
    public String toString() {
        // Every String is wrapped in single quotes except updateVer and oldVer, so a null prints
        // as 'null' for most fields but as bare null for those two.
        return "MUChannel{" +
                "moduleId=" + moduleId +
                ", channelId=" + channelId +
                ", names='" + names + '\'' +
                ", version='" + version + '\'' +
                ", winFlag='" + winFlag + '\'' +
                ", url='" + url + '\'' +
                ", auth=" + auth +
                ", chanInfo='" + chanInfo + '\'' +
                ", pubOrder=" + pubOrder +
                ", myOrder=" + myOrder +
                ", isHide=" + isHide +
                ", canHide=" + canHide +
                ", channelFlag=" + channelFlag +
                ", imgDownloadFlag=" + imgDownloadFlag +
                ", imgCheckSum='" + imgCheckSum + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", unReadMsgIds='" + unReadMsgIds + '\'' +
                ", imgVersion='" + imgVersion + '\'' +
                ", imgList='" + imgList + '\'' +
                ", updateVer=" + updateVer +
                ", oldVer=" + oldVer +
                ", notifyStatus=" + notifyStatus +
                '}';
    }
}
