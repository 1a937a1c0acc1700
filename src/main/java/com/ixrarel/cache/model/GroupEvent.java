package com.ixrarel.cache.model;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

/**
 * One page of a unit search: the query sent and the paging and unit list that the reply writes
 * back into it.
 */
public class GroupEvent extends BaseEntity {
    public String keyword = null;
    public int type = 0;
    public int pageIndex = 0;
    public int pageSize = 0;
    public int total = 0;
    public long[] loadedIds = null;
    public ArrayList<EncInfo> results = null;

    public GroupEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
