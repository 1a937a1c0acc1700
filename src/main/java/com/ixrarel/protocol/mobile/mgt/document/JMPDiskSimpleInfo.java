package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 文件夹信息
public class JMPDiskSimpleInfo {
    // 网盘id
    public String id = null;
    // 对id的描述 网盘文件的属性取值只可能是：public 公共网盘   private 个人网盘   group 工作组网盘   prop 协议网盘   fs 文件接口
    public String id_type = null;
    // 网盘名称
    public String name = null;
    // 该参数可以不给例:"X" 文档不做限制 "E" 文档编辑(上传下载删除) "P" 文档主权人(上传下载删除主权人转移)  "W" 文档只写(上传)  "R" 只读(下载)
    public String right = null;
    // 默认"X" 附加权限，仅用于个人网盘外链，"Y"有权限，"N"无权限(按需互斥) [ "D" 下载 "U" 上传  "V" 预览  "L" 外链 ]
    public String rights = null;

    /**
     * right may be omitted. rights defaults to X, and each extra right is Y or N, used only for
     * private-disk external links.
     */
    public JMPDiskSimpleInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
