/*
 * Holds an upload outcome: the file-server id, the resulting file id, its name and size, a token,
 * and the chosen source type.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

//json_id=mobileweb/attachment_upload
public class JMPMWebAttachmentUpload {
	public int moduleid = 0;

	public int reqid;

	/**
	 * 0表示相册,1表示照相机
	 */
	public int resource_type;

	/**
	 * 文件服务器的唯一id
	 */
	public String fsid;

	/**
	 * 文件ID，接口成功才有意义
	 */
	public String mgt_fileid;

	/**
	 * 文件名称，接口成功才有意义
	 */
	public String file_name;

	/**
	 * 文件大小，接口成功才有意义
	 */
	public long file_size;

	/**
	 * token has no default and stays null unless it is set.
	 */
	public String token;
}
