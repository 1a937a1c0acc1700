package com.teldalin.ecircle.gallery;

/**
 * An image download's news on the "task_download_key" bus: title is the image's key (its fsid),
 * path the local file, level the state (1 loading, 0 or 2 done, other values failed), kind the
 * image type, errorCode a failure's code. Public fields are written directly by callers; level
 * starts at 1.
 */
public class DownloadEvent {
	public int level = 1;
	public int kind;
	public String title;
	public String path;
	public int errorCode;
}
