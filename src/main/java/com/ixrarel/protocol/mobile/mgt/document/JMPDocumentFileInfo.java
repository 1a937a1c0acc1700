package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 文件信息
public class JMPDocumentFileInfo {
    // 文件id
    public String id = null;
    // 文件大小
    public long size = 0;
    // 创建时间
    public long create_time = 0;
    // 文件名
    public String filename = null;
    // jid
    public String jid = null;
    // 创建者
    public String create_username = null;
    // 文件类型  o（object 文档） 	s（send邮件） 	t（transfer转发） 	b（book 通讯录） 	p（project 项目） 	a（attach类型）
    public String type = null;

    /**
     * type is one letter: o, s, t, b, p or a.
     */
    public JMPDocumentFileInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
