/*
 * Corp search body carrying a search type and value, paging fields written as page_num and
 * page_max, and the cids of earlier results written as search_result_cids. Values arrive through
 * setters. toString uses Arrays.toString, so the cid array prints element by element, and as null
 * when unset.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class EncSearchCorpBody {
    private int type;
    private String value;
    @SerializedName("page_num")
    private int pageNum;
    @SerializedName("page_max")
    private int pageMax;
    // 搜索结果的ID
    @SerializedName("search_result_cids")
    private long[] searchResultCids;

    public EncSearchCorpBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageMax(int pageMax) {
        this.pageMax = pageMax;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in this body.
     */
    public void setSearchResultCids(long[] searchResultCids) {
        this.searchResultCids = searchResultCids;
    }

    @Override
    public String toString() {
        return "EncSearchCorpBody{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", pageNum=" + pageNum +
                ", pageMax=" + pageMax +
                ", searchResultCids=" + Arrays.toString(searchResultCids) +
                '}';
    }
}
