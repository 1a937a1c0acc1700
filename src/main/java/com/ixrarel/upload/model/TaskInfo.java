/*
 * Serializable record of one transfer task: status, ids, local and server paths, remote URL, fsid
 * and MD5, owner, chat and send time, timing and retry data, progress, priority and free-form tag,
 * remark and flag. It can also hold the DiskItem record behind the task and an Attachment. Numbers
 * default to 0, finished to false and references to null, so a fresh instance describes nothing
 * until filled in.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.c.a.model.DiskItem;

import java.io.Serializable;

public class TaskInfo implements Serializable {
    public int status = 0;
    public String taskId = null;
    public String filePath = null;
    public String fileName = null;
    public String remoteUrl = null;
    public String fsid = null;
    public String md5 = null;
    public boolean finished = false;
    public String ownerId = null;
    public String sendTime = null;
    public String chatId = null;
    public String title = null;
    public Attachment attachment = null;
    public String errorMsg = null;
    public long createdAt = 0l;
    public long startedAt = 0l;
    public long finishedAt = 0l;
    public int retryCount = 0;
    public int priority = 0;
    public String tag = null;
    public String remark = null;
    public int progress = 0;
    public String serverPath = null;
    public String localPath = null;
    public DiskItem uploadItem = null;
    // the disk's right ("r", "w", "p") and rights, copied onto a file opened for preview
    public String permission = null;
    public String flag = null;

    public TaskInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
