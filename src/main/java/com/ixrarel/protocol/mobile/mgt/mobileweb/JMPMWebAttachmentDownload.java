/*
 * Names a file to download, tagged with module and request ids.
 */
package com.ixrarel.protocol.mobile.mgt.mobileweb;

//json_id=mobileweb/attachment_download
public class JMPMWebAttachmentDownload {
	public int moduleid = 0;

	public int reqid;

	/**
	 * 文件的ID
	 */
	public String mgt_fileid;

}
