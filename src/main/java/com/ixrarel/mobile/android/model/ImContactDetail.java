/*
 * Holds a contact's jid, name, mobile, email, remark and create and update times, together with
 * file fields such as names, several paths, size, hash, md5 and thumbnail. Every field starts null
 * or zero, and no method ties them together.
 */
package com.ixrarel.mobile.android.model;

public class ImContactDetail {

	public String jid = null;
	public String name = null;
	public String mobile = null;
	public long createTime = 0;
	public String email = null;
	public long updateTime = 0;
	public String remark = null;

	public ImContactDetail() {
	}

    public long content;
    public String fileId;
    public String fileName;
    public String filePath;
    public long fileSize;
    public String hash;
    public String localPath;
    public String md5;
    public String path;
    public String remoteName;
    public String savePath;
    public String serverPath;
    public long size;
    public String tag;
    public String tempPath;
    public String thumbnailPath;
    public String title;
}
