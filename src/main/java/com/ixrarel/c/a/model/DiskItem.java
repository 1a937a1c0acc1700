/*
 * Serializable data holder for one network-disk entry, with no behavior of its own: callers read
 * and write the public fields directly, and the defaults are null, zero, or 1 for state.
 */
package com.ixrarel.c.a.model;

import java.io.Serializable;

/**
 *
 * ✘⁎ ヾ☞ @info: 网盘文件信息bean
 */
public class DiskItem implements Serializable {
    /**
     * Untyped slot that nothing in this class reads; since the class is Serializable, an object
     * stored here must be serializable too, or Java serialization of the item fails.
     */
    public Object extra = null;

    public int sortOrder;

    public String name = null;       //文件名称
    public String path = null;       //文件路径
    public String parentId = null;//父节点id
    public String owner = null;      //所属人
    public String md5 = null;
    public String mimeType = null;
    public int type = 0;             //文件类别
    /**
     * Held as an int, so the largest size it can carry is 2147483647.
     */
    public int size = 0;             //文件大小
    public short flags = 0;
    public byte status = 0;
    public String extension = null;  //扩展名
    public String thumbUrl = null;   //缩略图
    public int width = 0;            //宽
    public int height = 0;           //高
    public String title = null;      //标题
    public String summary = null;    //摘要描述
    public String remark = null;
    public long modifiedTime = 0;    //修改时间
    public String createUser = null; //创建用户
    public String modifyUser = null; //修改用户
    public int version = 0;          //版本号
    public int state = 1;            //记录状态
    public String serverId = null;
    public String createUserJid = null;
    public String createUserName = null;
    public int fileVersion = 0;
    public String attachId = null;
    public int priority = 0;
}
