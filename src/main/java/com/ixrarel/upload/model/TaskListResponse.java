/*
 * Paged list of TaskInfo extending BaseResponse2, with page number and count, next and previous
 * tokens, an integer hasMore flag, a loaded count and a cursor time. tasks starts as null, not as
 * an empty list.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class TaskListResponse extends BaseResponse2 {
    public int pageNo = 0;
    public int pageCount = 0;
    public String nextToken = null;
    public String prevToken = null;
    public int hasMore = 0;
    public int loaded = 0;
    public long cursorTime = 0l;
    public ArrayList<TaskInfo> tasks = null;

    public TaskListResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
