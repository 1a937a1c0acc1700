/*
 * Requests a paged list of users tied to reviews of a given awoke_type, with a version string and
 * page settings.
 */
package com.ixrarel.mobile.apiframework.model.log;

import com.google.gson.annotations.SerializedName;

/**
 * Paging starts at page 1 with 100 entries per page unless the setters change it.
 */
public class ReqReviewedUsersBody {

    /**
     * Leaves awokeType at 0 and ver null, and no setters exist for them.
     */
    public ReqReviewedUsersBody() {
    }

    /**
     * 获取 点评相关的人员列表
     */
    public ReqReviewedUsersBody(int awokeType, String ver) {
        this.awokeType = awokeType;
        this.ver = ver;
    }

    /**
     * 點評類型 awoke_type
     */
    @SerializedName("awoke_type") private int awokeType = 0;

    /**
     * ver
     */
    private String ver = null;

    /**
     * page_max 分页条数, 默认100
     */
    @SerializedName("page_max") private int pageMax = 100;

    /**
     * page_no 页码, 默认1
     */
    @SerializedName("page_no") private int pageNo = 1;

    public int getAwokeType() {
        return awokeType;
    }

    public String getVer() {
        return ver;
    }

    public void setPageMax(int pageMax) {
        this.pageMax = pageMax;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * A caller can step through pages by reading getPageNo, adding one and setting it back;
     * nothing here stops zero or negative page numbers.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String toString() {
        return "ReqReviewedUsersBody{" +
                "awokeType=" + awokeType +
                ", ver='" + ver + '\'' +
                ", pageMax=" + pageMax +
                ", pageNo=" + pageNo +
                '}';
    }

}
