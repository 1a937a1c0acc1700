package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 拿网盘信息
public class JMPDiskGetInfo {
    /**
     * A null field or list means the response did not carry it; callers check for null before
     * reading.
     */
    public String id = null;
    // 对id的描述 网盘文件的属性取值只可能是：public 公共网盘   private 个人网盘   group 工作组网盘   prop 协议网盘   fs 文件接口
    public String id_type = null;
    // 创建人
    public JMPDiskUser create_user = null;
    // 网盘名称
    public String name = null;
    // 网盘描述
    public String desc = null;
    // 空间大小
    public long space = 0;
    // 网盘的文件容量
    public long file_size = 0;
    // 网盘的文件夹数量
    public long folder_size = 0;
    // 显示样式
    public int sort = 0;
    // 创建时间
    public long create_time = 0;
    // 最后修改时间
    public long update_time = 0;
    // 只读权限
    public ArrayList <JMPDiskUser> read_users = null;
    // 只写权限
    public ArrayList <JMPDiskUser> write_users = null;
    // 主权人权限
    public ArrayList <JMPDiskUser> principal_users = null;
    // 附加权限，仅限个人网盘，如没有则只输出默认权限
    public ArrayList <JMPDiskUser> preview_users = null;	// 文档预览权限
    /**
     * These extra permission lists apply only to a private disk, so for other id_type values they
     * may stay null.
     */
    public ArrayList <JMPDiskUser> upload_users = null;		// 文档上传权限
    public ArrayList <JMPDiskUser> download_users = null;	// 文档下载权限
    public ArrayList <JMPDiskUser> delete_users = null;		// 文档删除权限
    public ArrayList <JMPDiskUser> link_users = null;		// 文档外链权限
    // 个人网盘编辑权限
    public ArrayList <JMPDiskUser> edit_users = null;
    // 个人网盘信息责任人权限
    public ArrayList <JMPDiskUser> responsible_users = null;

    public JMPDiskGetInfo() {
        // The branch never runs, because Boolean.FALSE unboxes to false, but the class literal
        // still references Hack. Keep it in every constructor here, since removing it drops that
        // reference.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
