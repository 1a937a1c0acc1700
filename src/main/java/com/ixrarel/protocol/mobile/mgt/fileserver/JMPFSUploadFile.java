/*
 * Reports an upload result as a file-server id and a result code string.
 */
package com.ixrarel.protocol.mobile.mgt.fileserver;

//JSON_ID=fs_file/upload
public class JMPFSUploadFile {
	/**
	 * 文件服务器中的fileid
	 */
	public String fsid;
	/**
	 * 文件上传的结果, 0成功,1失败
	 */
	public String result;

	public JMPFSUploadFile() {
	}
}
