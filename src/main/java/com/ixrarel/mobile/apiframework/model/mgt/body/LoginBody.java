/*
 * Request body for login carrying the login name, the pswd value and an optional old token,
 * serialized under login_name, pswd and old_token.
 */
package com.ixrarel.mobile.apiframework.model.mgt.body;

public class LoginBody {
    @com.google.gson.annotations.SerializedName("login_name") private String loginName;
    @com.google.gson.annotations.SerializedName("old_token") private String oldToken;
    @com.google.gson.annotations.SerializedName("pswd") private String pswd;

    /**
     * The arguments come in the order name, pswd, token, while the fields are declared in the
     * order name, token, pswd.
     */
    public LoginBody(String loginName, String pswd, String oldToken) {
        this.loginName = loginName;
        this.oldToken = oldToken;
        this.pswd = pswd;
    }

    /**
     * This form leaves oldToken null; setOldToken can fill it in later.
     */
    public LoginBody(String loginName, String pswd) {
        this.loginName = loginName;
        this.pswd = pswd;
    }

    public void setOldToken(String oldToken) {
        this.oldToken = oldToken;
    }

    @Override
    public String toString() {
        return "MgtLoginBody{" +
                "loginName='" + loginName + '\'' +
                ", oldToken='" + oldToken + '\'' +
                ", pswd='" + pswd + '\'' +
                '}';
    }
}
