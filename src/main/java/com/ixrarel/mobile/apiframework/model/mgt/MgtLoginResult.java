/*
 * Login response parsed by Gson. error_code maps to code, and it also carries the user's jid,
 * account and name, a token with token_duration, mgt_time, the mgtsite address and url_config_ver.
 * pwd_init and pwd_weak flag an initial or weak password. It does not extend InvalidTokenBase, so
 * there is no server_time here.
 */
package com.ixrarel.mobile.apiframework.model.mgt;

import com.google.gson.annotations.SerializedName;

public class MgtLoginResult {
    /**
     * This code is renamed from error_code and is read only through getCode, which sits at the end
     * of the class.
     */
    @SerializedName("error_code")
    private int code;
    private String jid;
    private String account;
    private String name;
    private String token;
    @SerializedName("mgt_time")
    private long mgtTime;
    /**
     * tokenDuration and mgtTime are kept as raw longs. Nothing in this class combines them into an
     * expiry.
     */
    @SerializedName("token_duration")
    private long tokenDuration;
    private String mgtsite;//mgt的url
    @SerializedName("url_config_ver")
    private String urlConfigVer;// url 配置版本号
    /**
     * This flag and weakPwd stay 0 when their keys are missing, so a missing flag reads the same
     * as a 0 sent by the server.
     */
    @SerializedName("pwd_init")
    private int initPwd=0; // 我的密码是否是初始密码
    @SerializedName("pwd_weak")
    private int weakPwd=0; // 我的密码是否是弱密码


    public String getJid() {
        return jid;
    }

    public String getAccount() {
        return account;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public long getMgtTime() {
        return mgtTime;
    }

    public long getTokenDuration() {
        return tokenDuration;
    }

    public String getMgtsite() {
        return mgtsite;
    }

    public String getUrlConfigVer() {
        return urlConfigVer;
    }

    public int getInitPwd() {
        return initPwd;
    }

    public int getWeakPwd() {
        return weakPwd;
    }

    @Override
    public String toString() {
        return "MgtLoginResult{" +
                "code=" + code +
                ", jid='" + jid + '\'' +
                ", account='" + account + '\'' +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", mgtTime=" + mgtTime +
                ", tokenDuration=" + tokenDuration +
                ", mgtsite='" + mgtsite + '\'' +
                ", urlConfigVer='" + urlConfigVer + '\'' +
                ", initPwd=" + initPwd +
                ", weakPwd=" + weakPwd +
                '}';
    }

    public int getCode() {
        return code;
    }
}
