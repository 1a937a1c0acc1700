/*
 * Names the temporary file cached on the file server after an upload.
 */
package com.ixrarel.protocol.mobile.mgt.fileserver;

public class JMPMGTFSUploadFile extends JMPMGTFileServerBase {
	/**
	 * 缓存在文件服务器中的临时文件id
	 */
	public String temp_file_id;

	public JMPMGTFSUploadFile() {
	}
}
