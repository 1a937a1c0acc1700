/*
 * User profile with id, nickname, avatar URL, email and creation time, plus display name, file
 * name, path and size fields that start null or 0.
 */
package com.ixrarel.mobile.android.management.model;

/**
 * 用户信息.
 *
 */
public class UserInfo extends ModuleBase {
    /**
     * 用户编号.
     */
    public String userId = null;

    /**
     * 昵称.
     */
    public String nickname = null;

    /**
     * 头像URL.
     */
    public String avatarUrl = null;

    /**
     * 电子邮件.
     */
    public String email = null;

    /**
     * 创建时间.
     */
    public long createdAt = 0;

    public String displayName;
    public String fileName;
    public String path;
    public long size;
}
