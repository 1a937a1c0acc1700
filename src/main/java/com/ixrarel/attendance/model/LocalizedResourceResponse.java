/*
 * Response model for a localized resource set identified by id, locale and version, with entries
 * both as a raw string and as nested lists.
 */
package com.ixrarel.attendance.model;

import java.util.List;
import java.util.Map;

public class LocalizedResourceResponse extends BaseRequest {
	
	public String res_id;
	public String locale;
	public String version;
	public String res_array;
	public List<Map<String, List<List<String>>>> res_list;
}
