/*
 * Marks an upload's resume point with the server file id, the amount already sent as text, and a
 * result code.
 */
package com.ixrarel.protocol.mobile.mgt.fileserver;

public class JMPFSUploadFilePoint {
	/**
	 * 文件服务器中的fileid
	 */
	public String fsid;
	/**
	 * 已经上传的偏移量, 0则表示从头开始
	 */
	public String offset;
	/**
	 * 文件上传的结果, 0成功,1失败
	 */
	public String result;

	public JMPFSUploadFilePoint() {
	}
}
