/*
 * A photo record stored as map entries (path, sendPath, isSelect, isOriginal, param) with typed
 * accessors. Missing strings read as "" and missing flags as false. index is a plain field outside
 * the map, so HashMap equality and hashing ignore it.
 */
package com.ixrarel.android.uiframwork.photochoice.model;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

@SuppressWarnings("serial")
public class PhotoItem extends HashMap<String, Object> {

	private int index = 0;

	public PhotoItem() {
		put("isSelect", false);
		put("isOriginal", false);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Returns the value just stored, so callers can set and read it in one expression.
	 */
	public int setIndex(int index) {
		this.index = index;
		return this.index;
	}

	public String getPath() {
		return get("path") == null ? "" : (String) get("path");
	}

	public void setPath(String path) {
		put("path", path);
	}

	public String getSendPath() {
		return get("sendPath") == null ? "" : (String) get("sendPath");
	}

	public void setSendPath(String path) {
		put("sendPath", path);
	}

	public boolean isSelect() {
		return get("isSelect") == null ? false : (Boolean) get("isSelect");
	}

	public void setSelect(boolean issel) {
		put("isSelect", issel);
	}

	public boolean isOriginal() {
		return get("isOriginal") == null ? false : (Boolean) get("isOriginal");
	}

	public void setOriginal(boolean isOriginal) {
		put("isOriginal", isOriginal);
	}

	public void setParam(Object o) {
		put("param", o);
	}

	public Object getParam() {
		return get("param");
	}
}
