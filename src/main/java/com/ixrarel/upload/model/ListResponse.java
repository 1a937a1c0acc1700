/*
 * Paged response adding page index, page size and a long cursor to BaseResponse2. items starts as
 * an empty list rather than null, so it can be iterated without a null check.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class ListResponse extends BaseResponse2 {
    public int pageIndex = 0;
    public int pageSize = 0;
    public long cursor = 0l;

    public ArrayList<SyncResponse> items = new ArrayList<SyncResponse>();

    public ListResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
