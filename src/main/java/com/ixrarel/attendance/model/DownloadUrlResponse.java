/*
 * Response model carrying a list of download URL entries typed as Object.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class DownloadUrlResponse extends BaseRequest{

	public List<Object> downloadUrlList;
}
