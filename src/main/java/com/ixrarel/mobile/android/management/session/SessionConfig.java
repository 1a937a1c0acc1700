package com.ixrarel.mobile.android.management.session;

import java.util.ArrayList;

/**
 * 会话配置类.
 *
 */
public class SessionConfig extends SessionBase {
    /**
     * 会话详情.
     */
    public SessionDetail detail;

    /**
     * 同步时间.
     */
    public long lastSyncTime = 0;

    /**
     * 会话编号.
     */
    public String sessionId = null;

    /**
     * 超时分钟数.
     */
    public int timeoutMinutes = 30;

    /**
     * 请求状态列表.
     */
    public ArrayList<RequestState> entries = null;

    /**
     * Token.
     */
    public String token = null;

    /**
     * 用户编号.
     */
    public String userId = null;

    /**
     * 设备编号.
     */
    public String deviceId = null;

    /**
     * 默认构造函数.
     */
    public SessionConfig() {
        // The list starts empty rather than null, so callers can add request states straight away;
        // its owner is this session object.
        entries = new ArrayList<RequestState>();
    }

    public String authInfo;
    public Credentials credentials;
    public String info;
    public LoginTicket loginInfo;
    public String loginMode;
    public SessionOwner owner;
    public String profile;
    public int pswdEncrypted;
    public PasswordNotice pswdHash;
    public String session;
    public String user;
    public String userInfo;

    /** The login's user name, password and host, which the disk's upload reads to log in again. */
    public static class Credentials {
        public String userName;
        public String password;
        public String host;
    }

    /** The password's state after login: 1 an initial password to change; notice 1 a weak password to warn of. */
    public static class PasswordNotice {
        public int passwordState;
        public int noticeState;
    }

    /** The login's server, port and ticket, which the disk's transfers read to log in again. */
    public static class LoginTicket {
        public String server;
        public String port;
        public String ticket;
    }
}
