/*
 * Metadata for one file: size, version (starting at 1), URL, name, hash, local path, id, summary,
 * title, type and image path.
 */
package com.ixrarel.mobile.android.model;

public class FileInfo {

	public long size = 0l;
	public int version = 1;
	public String url = null;
	public String name = null;
	public String hash = null;
	public String localPath = null;

    public String id;
    public String summary;
    public String title;
    public int type;
    public String imagePath;
}
