/*
 * Response model describing one file: kind, name, path, MIME type, thumbnail, hash, encryption
 * flag, owner and group, authors, a note, sizes, timestamps, sequence, priority, an error code, a
 * file id and an optional Attachment. Through BaseResponse2 it also carries code, total and data.
 * Numbers start at zero, flags at false and references at null.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class FileTaskInfo extends BaseResponse2 {
    public int kind = 0;
    public String name = null;
    public String path = null;
    public String mime = null;
    public String thumb = null;
    public String hash = null;
    public boolean encrypted = false;
    public String owner = null;
    public String group = null;
    public String createdBy = null;
    public String modifiedBy = null;
    public Attachment attachment = null;
    public String note = null;
    public long size = 0l;
    public long uploadedBytes = 0l;
    public long lastModified = 0l;
    public int sequence = 0;
    public int priorityLevel = 0;
    public String extra = null;
    public int errorCode = 0;
    public String fileId = null;

    public FileTaskInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
