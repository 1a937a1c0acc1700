/*
 * Thumbnail entry for one file: its fsid, token and URL.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class FetchFSTokensOnThumbnailEntity
{
    public String fsid;
    
    public String token;
    
    public String url;
}
