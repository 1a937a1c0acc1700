package com.ixrarel.mobile.android.data.model;

public class DownloadResult {
    public String errorCode;
    public String fileHash;
    public String fileId;
    public String fileName;
    public long fileSize;
    public String fileType;
    public String fsid;
    public String hash;
    public String host;
    public String id;
    public String imageId;
    public boolean itemNotFound;
    public int limit;
    public String mediaId;
    public String mimeType;
    public boolean notFound;
    public int offset;
    public String postfix;
    public int resultCode;
    public String senderJid;
    public String senderName;
    public String serverName;
    public String serverPath;
    public String sessionServer;
    public String sid;
    public long size;
    public String taskId;
    public String token;
}
