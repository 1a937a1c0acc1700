package com.ixrarel.mobile.android.management.session;

/**
 * 交互用户认证.
 *
 */
public class AuthInfo2 extends SessionBase {
    /**
     * 用户名称.
     */
    public String username = null;

    /**
     * 用户密码.
     */
    public String password = null;

    /**
     * 令牌类型.
     */
    public String tokenType = null;

    /**
     * 访问令牌.
     */
    public String accessToken = null;
}
