/*
 * Models one image in the photo gallery, carrying its addresses, caption, selection, download and
 * progress state through PhotoItem and package-level fields. Several interface methods read
 * differently named fields, so pick setters by what the gallery reads, not by their names.
 */
package com.teldalin.ecircle.gallery;

import com.ixrarel.android.uiframwork.photochoice.ui.photogallry.decoder.PhotoItem;

public class ImageItem implements PhotoItem {
	/**
	 * Stored by setPath but never returned; getPath returns url.
	 */
	String path;
	String name;
	boolean selected;
	String desc = "";
	String thumbUrl;
	String url;
	String tag = "";
	/**
	 * checked is kept apart from selected; only selected affects isLoadable.
	 */
	boolean checked = false;
	int mode = 1;
	boolean original;
	int total;
	int index;
	int state = 0;
	/** The download's last state (DownloadEvent.level) as the preview screens hear it. */
	int downloadState = 0;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public int getTotal() {
		return total;
	}
	
	public void setTotal(int total) {
		this.total = total;
	}

	public boolean isOriginal() {
		return original;
	}

	public void setOriginal(boolean original) {
		this.original = original;
	}

	public void setPath(String path) {
		this.path = path;
	}


	/**
	 * The tag is the id of the dynamic that the image belongs to.
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setName(String name) { 
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	@Override
	public String getPath() {
		return url;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * The thumbnail path is the desc field, which starts empty.
	 */
	@Override
	public String getThumbnailPath() {
		return this.desc;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * Loadability follows the flag set by setSelected.
	 */
	@Override
	public boolean isLoadable() {
		return this.selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
	}

	@Override
	public int getState() {
		return state;
	}

	/**
	 * Progress shares the state field that getState returns, starting at 0.
	 */
	@Override
	public void setProgress(int progress) {
		this.state = progress;
	}

}
