/*
 * Groups module and request ids with a file's id, name and byte size.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

public class JMPMWebAttachmentDownload_RT {
	public int moduleid = 0;

	public int reqid;

	/**
	 * 该字段用来在上传时带回去
	 */
	public String mgt_fileid;

	/**
	 * 该字段用来在上传时带回去
	 */
	public String file_name;

	/**
	 * 该字段用来在上传时带回去
	 */
	public long file_size;

}
