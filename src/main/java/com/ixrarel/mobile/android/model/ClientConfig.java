/*
 * Client connection settings written through setters. Each setter stores its value unchanged with
 * no checks, and only clientId has a getter here. timeout starts at 1 and the other fields start
 * at zero or null.
 */
package com.ixrarel.mobile.android.model;

public class ClientConfig {

	private int maxCount = 0;
	private String clientName = null;
	private String clientId = null;
	private String deviceToken = null;
	private byte authType = 0;
	private int timeout = 1;
	private String appVersion = null;
	private String locale = null;
	private short port = 0;

	public void setMaxCount(int mMaxCount) {
		this.maxCount = mMaxCount;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;

	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setDeviceToken(String token) {
		this.deviceToken = token;

	}

	public void setAppVersion(String ver) {
		this.appVersion = ver;
	}

	public void setAuthType(byte authType) {
		this.authType = authType;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setLocale(String locale) {
		this.locale = locale;

	}

	/**
	 * port is a short, so it holds only values from -32768 to 32767.
	 */
	public void setPort(short port2) {
		this.port = port2;
	}

}
