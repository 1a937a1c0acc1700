/*
 * Plain data holder for one image of a dynamic, read and written through getters and setters, with
 * BaseModel supplying the library's save and load hooks. Only the fields from dynamicId through
 * height map to table columns in DynamicImageAdapter, which keys each row on dynamicId plus
 * imageOrder.
 */
package com.ixrarel.mobile.android.db.circle;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class DynamicImage extends BaseModel {
    private String dynamicId;

    /**
     * Second half of the table's primary key alongside dynamicId, so two images of one dynamic
     * must differ here or the later insert replaces the earlier row.
     */
    private int imageOrder;

    private String fsid;

    private String companyId;

    /**
     * Bound with bindLong and read with getLongOrDefault by the adapter, so the full long range
     * round-trips.
     */
    private long publishTime;

    private int originSend;

    private int width;

    private int height;

    /**
     * localPath, uploadStatus, sortIndex, flag and remark have no column in DynamicImageAdapter,
     * so they live only in memory and keep their defaults on an instance filled by its
     * loadFromCursor.
     */
    private String localPath;

    private int uploadStatus;

    private int sortIndex;

    private int flag;

    private String remark;

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public int getImageOrder() {
        return imageOrder;
    }

    public void setImageOrder(int imageOrder) {
        this.imageOrder = imageOrder;
    }

    public String getFsid() {
        return fsid;
    }

    public void setFsid(String fsid) {
        this.fsid = fsid;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public int getOriginSend() {
        return originSend;
    }

    public void setOriginSend(int originSend) {
        this.originSend = originSend;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    @Override public String toString() {
        // Prints only the eight persisted fields; the in-memory fields from localPath onward are
        // left out.
        return "DynamicImage{"
            + "dynamicId='"
            + dynamicId
            + '\''
            + ", imageOrder="
            + imageOrder
            + ", fsid='"
            + fsid
            + '\''
            + ", companyId='"
            + companyId
            + '\''
            + ", publishTime="
            + publishTime
            + ", originSend="
            + originSend
            + ", width="
            + width
            + ", height="
            + height
            + '}';
    }
}
