/*
 * Download reply that splits the address into down_url and md5_url; neither has an initializer, so
 * both default to null.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 下载文件地址取得
public class JMPDocumentGetDownlaodUrlNew {
    // 文件下载地址
    public String down_url;
    // 文件md5 下载地址 +download/md5 真正去下载文件使用+
    public String md5_url;

    public JMPDocumentGetDownlaodUrlNew() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
