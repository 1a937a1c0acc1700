/*
 * Response model carrying a list of thumbnail URL entries typed as Object.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class ThumbnailUrlResponse extends BaseRequest{
	public List<Object> thumbnailUrlList;
}
