/*
 * Holds a session token, its secret, an expiry time and a refresh token behind plain getters and
 * setters. Nothing is checked or derived: the strings start null and the expiry starts at 0 until
 * set.
 */
package com.ixrarel.mobile.android.model;

public class SessionToken {

	private String token = null;
	private String secret = null;
	private long expireTime = 0l;
	private String refreshToken = null;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
