/*
 * Response model returning a list of entities in entifyList, typed as Object.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class EntityListResponse extends BaseRequest {
	public List<Object> entifyList;
}
