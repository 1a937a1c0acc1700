/*
 * File attribute reply with the same core fields as JMPDocumentFileInfo, plus access records and
 * receiver users.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 文件属性
public class JMPDocumentGetFileattribute {
    // 文件id
    public String id = null;
    // 文件名
    public String filename = null;
    // 文件大小
    public long size = 0;
    // jid
    public String jid = null;
    // 创建者
    public String create_username = null;
    // 创建时间
    public long create_time = 0;
    // 文件类型
    public String type = null;
    /**
     * Holds JMPDiskRecordInfo entries, and is null rather than empty when none are set.
     */
    public ArrayList <JMPDiskRecordInfo> records = null;
    public ArrayList <JMPDocumentReceiverUser> receiver_users = null;//	这里是文件的接收人列表

    public JMPDocumentGetFileattribute() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
