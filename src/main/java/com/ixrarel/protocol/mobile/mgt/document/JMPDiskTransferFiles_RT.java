package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 请求参数
public class JMPDiskTransferFiles_RT {
    public String comment = null;
    // 留言
    public String cid = null;
    // 群id
    public ArrayList <String> users = null;
    // 发送的用户id集合
    public ArrayList <String> depts = null;
    // 发送的部门id集合
    public ArrayList <String> dutys = null;
    /**
     * With type t, each id is an inbox id. With type p, it is a form id.
     */
    public ArrayList <JMPIds> ids = null;
    // ids使用 收件箱id, type使用 t ，把收件箱文档转换转发调用 "id" : "制单id", "type" : "p" ，id指制单id 把制单文档转换转发调用

    public JMPDiskTransferFiles_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
