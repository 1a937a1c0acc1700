/*
 * Query-side counterpart of FetchFSTokenCreateEntity, carrying two download URLs instead of an
 * upload URL and filename.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class FetchFSTokenQueryEntity
{
    /** 文件ID */
    public String fsid;
    
    /** 查询token */
    public String token;
    
    /** 缩略图下载url */
    public String queryurl;
    
    /** 原图下载url */
    public String uploadurl;
}
