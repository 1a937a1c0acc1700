/*
 * Serializable response for one task record, extending BaseResponse2 with task, user and chat ids,
 * an attachment, a URL, type, size, offset, title, summary and creation, update and finish times.
 * expireAt defaults to -1 while the other numbers default to 0. The ten Attachment lists named
 * after task states start as null, so each must be checked before iterating.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class SyncResponse extends BaseResponse2 implements Serializable {
    public String taskId = null;
    public String userId = null;
    public Attachment attachment = null;
    public String chatId = null;
    public String url = null;
    public int type = 0;
    public long size = 0l;
    public long offset = 0l;
    public long expireAt = -1l;
    public String title = null;
    public String summary = null;
    public long createdAt = 0l;
    public long updatedAt = 0l;
    public long finishedAt = 0l;
    public ArrayList<Attachment> pending = null;
    public ArrayList<Attachment> active = null;
    public ArrayList<Attachment> completed = null;
    public ArrayList<Attachment> failed = null;
    public ArrayList<Attachment> cancelled = null;
    public ArrayList<Attachment> paused = null;
    public ArrayList<Attachment> queued = null;
    public ArrayList<Attachment> retrying = null;
    public ArrayList<Attachment> skipped = null;
    public ArrayList<Attachment> archived = null;

    public SyncResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
