package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

/**
 * @ClassName: JMPDiskFileValidate_RT
 * @Description: 被移动和复制文件或文件夹请求实体类
 */
public class JMPDiskFileValidate_RT {
    public String parent_id;
    public String parent_type;
    public String file_name;
    /**
     * A long file size, 0 unless set; parent_type is a String.
     */
    public long file_size;

    public JMPDiskFileValidate_RT() {
        parent_id = null;
        parent_type = null;
        file_name = null;
        file_size = 0;
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
