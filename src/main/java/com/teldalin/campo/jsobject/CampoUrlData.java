package com.teldalin.campo.jsobject;

/**
 * One entry of conf/campo_url.json: a page key, its address and its type ("h5" or "wap").
 */
public class CampoUrlData {

	private String key;
	private String value;
	private String type;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
