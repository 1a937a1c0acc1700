package com.ixrarel.filetrans.task.bean;

import com.ixrarel.common.model.user.UserInfo;

/**
 * The answer to committing an uploaded file: the file's record on the disk (id, name, version,
 * times, creator) and where it is, or an error code and message.
 */
public class FileInfoResult {

    public boolean success = true;
    public int errorCode;
    public String errorMessage;

    public String id;
    public String name;
    public String type;
    public String version;
    public String createTime;
    public String updateTime;
    public String space;
    public UserInfo createUser;

    public String fileName;
    public String fileUrl;
    public String fileVersion;
    public String mimeType;
    public String fileSize;
}
