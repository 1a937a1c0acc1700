/*
 * Request model wrapping a list of entities in entifyList, typed as Object.
 */
package com.ixrarel.attendance.model;

import java.util.List;

public class EntityListRequest extends BaseRequest{
	public List<Object> entifyList;
}
