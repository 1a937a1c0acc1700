/*
 * One created file token entry: file id, token, upload URL and the filename after upload.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class FetchFSTokenCreateEntity
{
    /** 文件ID */
    public String fsid;
    
    /** 文件token */
    public String token;
    
    /** 文件上传url */
    public String url;
    
    /** 上传成功后文件名 */
    public String filename;
}
