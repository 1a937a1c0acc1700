/*
 * Lists the supported attachment resources as one string, tagged with module and request ids.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

//json_id=mobileweb/attachment_supporttype
public class JMPMWebAttachmentSupportType {
	public int moduleid = 0;

	public int reqid;

	/**
	 * 资源列表，取值来自@IxrarelMWebAttachmentMultiSelect
	 */
	public String support_res_list;
}
