/*
 * Receiver entry made of a jid and a username, listed in the receiver_users of
 * JMPDocumentGetFileattribute.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 发送文档接收队列
public class JMPDocumentReceiverUser {
    public String receiver_jid = null;
    public String receiver_username = null;
    public JMPDocumentReceiverUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
