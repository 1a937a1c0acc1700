/*
 * One resource value keyed by resource id and tagged with a resource type id.
 */
package com.ixrarel.attendance.model;

public class ResourceEntry {
	
	public String res_id;
	public String res_value;
	public String res_type_id;
}
