/*
 * Download entry for one file: token, size, MD5 checksum and URL.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class FetchFSTokensOnDownloadEntity
{
    public String fsid;
    
    public String token;
    
    public long size;
    
    public String md5;
    
    public String url;
}
