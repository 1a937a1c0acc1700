package com.teldalin.ecircle.gallery;

/**
 * Public fields are written directly by callers; level starts at 1.
 */
public class DownloadEvent {
	public int level = 1;
	public int kind;
	public String title;
	public String path;
}
