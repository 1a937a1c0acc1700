package com.ixrarel.c.a.config;

import java.io.Serializable;

/**
 * The folder (or cabinet) whose file list is requested: sent with the list request and handed back
 * with its answer, so the list, its pages and its version are filed under the right folder.
 * type is "cabinet", "folder" or "file".
 */
public class FolderQuery implements Serializable {
	public String id;
	public String name;
	public String type;
	public String parentId;
	public String owner;
	public int page;

	public String folderId;
	public String folderName;
	public String folderType;
	public String cabinetId;
	public String parentPath;
	public String tag;
	public String version;
	public int depth;
	public int pageIndex;
	public int pageCount;
	public long items;
	public long timestamp;
	public long updateDate;
	public boolean folder;
	public boolean loaded;

	public FolderQuery() {
	}
}
