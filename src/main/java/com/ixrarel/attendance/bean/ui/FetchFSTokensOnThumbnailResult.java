/*
 * Status-bearing list of thumbnail entries; the list starts null.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;

@SuppressWarnings("all")
public class FetchFSTokensOnThumbnailResult extends StatusBean
{
    public List<FetchFSTokensOnThumbnailEntity> thumbnailUrlList;
    
}
