package com.ixrarel.mobile.android.model2;

public class DownloadImgInfo {
    public int code;
    public String errorCode;
    public String fileHash;
    public long fileSize;
    public String fileType;
    public String host;
    public boolean itemNotFound;
    public String jid;
    public String mediaId;
    public String postfix;
    public int resultCode;
    public String serverName;
    public String serverPath;
    public String sessionServer;
    public int state;
    public String taskId;
}
