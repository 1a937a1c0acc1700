package com.ixrarel.c.a.config;

/**
 *
 * ✘⁎ ヾ☞ @info: 上传文件的信息:
 * >> fileName: 文件名, 默认Null
 * >> fileId: 文件id, 默认Null
 * >> checksum: md5值, 默认Null
 * >> ownerId: 所属人id, 默认Null
 * >> fileSize: 文件大小, 默认-1
 */
public class FileMeta {
	/**
	 * Each field mirrors the fileSystem property named in its trailing comment.
	 */
	public String fileName = null; //fileSystem.Name
	public String fileId = null;   //fileSystem.Id
	public String checksum = null; //fileSystem.Md5
	public String ownerId = null;  //fileSystem.OwnerId
	/**
	 * A size of -1 means unknown, which keeps it distinct from a real empty file of size 0.
	 */
	public long fileSize = -1;     //fileSystem.Size
	
	public FileMeta() {
	}
}
