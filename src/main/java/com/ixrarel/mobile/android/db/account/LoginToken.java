/*
 * Holds the refresh and access tokens for one login name and, for each token, the time it was
 * stamped and how long it lasts. It also tests refresh token validity against the current clock.
 * Stamps and lifetimes default to 0 and are kept as Long, while the stamp setters take a primitive
 * long.
 */
package com.ixrarel.mobile.android.db.account;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

public class LoginToken extends com.raizlabs.android.dbflow.structure.BaseModel {

    public LoginToken() {
        // Never runs; only references Hack.class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private String loginName;

    private String refreshToken;

    private Long refreshTokenExpiresAt = 0L;

    private Long refreshTokenStamp = 0L;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Never returns null: an unset token reads as "", so the adapter binds an empty string rather
     * than SQL NULL.
     */
    public String getRefreshToken() {
        return refreshToken == null ? "" : refreshToken;
    }

    public void setRefreshToken(String token) {
        this.refreshToken = token;
    }

    public Long getRefreshTokenExpiresAt() {
        return this.refreshTokenExpiresAt;
    }

    public void setRefreshTokenExpiresAt(Long refreshTokenExpiresAt) {
        this.refreshTokenExpiresAt = refreshTokenExpiresAt;
    }

    public Long getRefreshTokenStamp() {
        return refreshTokenStamp;
    }

    public void setRefreshTokenStamp(long refreshTokenStamp) {
        this.refreshTokenStamp = refreshTokenStamp;
    }

    public boolean isTokenValid() {
        // The token counts as valid when the raw field is non-empty and no more than
        // refreshTokenExpiresAt has passed since the stamp, measured in the clock's milliseconds.
        // For example, stamp 1000 and lifetime 3600000 stay valid through clock time 3601000. With
        // the default stamp and lifetime of 0, any current time is past the limit, so the token is
        // invalid.
        return (!TextUtils.isEmpty(refreshToken)) && (System.currentTimeMillis() - refreshTokenStamp <= refreshTokenExpiresAt);
    }

    private String accessToken;

    private Long accessTokenExpiresAt = 0L;

    private Long accessTokenStamp = 0L;

    public String getAccessToken() {
        // Like getRefreshToken, returns "" in place of null.
        return accessToken == null ? "" : accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public Long getAccessTokenExpiresAt() {
        return this.accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(Long accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public Long getAccessTokenStamp() {
        return accessTokenStamp;
    }

    public void setAccessTokenStamp(long accessTokenStamp) {
        this.accessTokenStamp = accessTokenStamp;
    }

    @Override
    public String toString() {
        // Shows the raw fields, so an unset token prints as null here, not as the "" the getters
        // return.
        return "LoginToken{" +
                "loginName='" + loginName + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", RefreshTokenExpiresAt='" + refreshTokenExpiresAt + '\'' +
                ", RefreshTokenStamp='" + refreshTokenStamp + '\'' +
                ", AccessToken='" + accessToken + '\'' +
                ", AccessTokenExpiresAt='" + accessTokenExpiresAt + '\'' +
                ", AccessTokenStamp=" + accessTokenStamp +
                '}';
    }
}
