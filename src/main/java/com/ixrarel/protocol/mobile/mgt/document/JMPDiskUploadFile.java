/*
 * Reply for an uploaded document, with a nested create_user type for the uploader; unlike most
 * replies here, its times, space and version are Strings rather than longs.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 上传文件
public class JMPDiskUploadFile {
    public String id = null;
    // 文档id
    public String type = null;
    // o：object(文档)  p:项目 t：收件箱 b:上传的压缩文件  s:信封
    public create_user create_user = null;
    // 上传者用户id jid
    public String name = null;
    // filename
    public String update_time = null;
    // 最后修改时间
    public String space = null;
    // 空间大小
    public String create_time = null;
    // 创建时间
    public String version = null;
    // 版本号

    public static class create_user {
        /**
         * Same shape as JMPDiskUser, but a separate nested type.
         */
        public String jid = null;
        public String name = null;

        public create_user() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public JMPDiskUploadFile() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
