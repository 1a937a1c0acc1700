/*
 * Gson-read response to an organization keyword search. It holds the query type and value, the
 * paging fields page_num and page_max, a total count, and the matching organizations as
 * EncCorpInfo records under corp_list.
 */
package com.ixrarel.mobile.apiframework.model.enc;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * 根据关键字搜索组织响应的结构体
 *
 */
public class EncSearchCorp {
    /**
     * type and value use their field names as JSON keys; only the multiword fields need
     * SerializedName.
     */
    private int type;

    private String value;

    @com.google.gson.annotations.SerializedName("page_num")
    private int pageNum;

    @com.google.gson.annotations.SerializedName("page_max")
    private int pageMax;

    private int total;

    @com.google.gson.annotations.SerializedName("corp_list")
    private ArrayList<EncCorpInfo> corpList;

    public EncSearchCorp() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageMax() {
        return pageMax;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Returns the parsed list directly, or null when corp_list is absent. An empty JSON array
     * gives an empty list.
     */
    public ArrayList<EncCorpInfo> getCorpList() {
        return corpList;
    }

    @Override
    public String toString() {
        return "EncSearchCorp{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", pageNum=" + pageNum +
                ", pageMax=" + pageMax +
                ", total=" + total +
                ", corpList=" + corpList +
                '}';
    }
}
