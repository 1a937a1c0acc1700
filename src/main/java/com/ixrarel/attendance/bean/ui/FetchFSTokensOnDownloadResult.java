/*
 * Status-bearing list of download entries; the list starts null.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;

@SuppressWarnings("all")
public class FetchFSTokensOnDownloadResult extends StatusBean
{
    public List<FetchFSTokensOnDownloadEntity> downloadUrlList;
    
}
