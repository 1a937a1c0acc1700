/*
 * Describes one search hit: the file's id, size in bytes, creator, folder type and the chain of
 * parent folders in paths.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import java.util.ArrayList;

/**
 * rights packs several permissions into one comma-separated string, so a value such as "r,w,share"
 * must be split on commas. paths is a mutable ArrayList that stays null until it is filled.
 */
public class JMPSearchFileInfo {
    /**
     * 文件ID
     */
    public String id = null;

    /**
     * 权限，该文件夹所在公司邮箱(r/w)
     */
    public String right = null;

    /**
     * 文件所有能被操作的权限，按","分隔(r/w/share/k)
     */
    public String rights = null;

    /**
     * 版本号
     */
    public int version = 0;

    /**
     * 文件名
     */
    public String filename = null;

    /**
     * 文件大小，以字节(Bytes)为单位
     */
    public long size = 0;

    /**
     * 创建时间，UTC时间,LONG型数字
     */
    public long create_time = 0;

    /**
     * 用户JID
     */
    public String jid = null;

    /**
     * 用户名
     */
    public String create_username = null;

    /**
     * 文件夹类型(personal/public/department/zone)
     */
    public String type = null;

    /**
     * 文件路径（包含上一级文件夹）
     */
    public ArrayList<JMPDiskFolderInfo> paths = null;
}
