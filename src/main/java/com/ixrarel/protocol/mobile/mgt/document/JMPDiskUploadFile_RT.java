package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 请求参数
public class JMPDiskUploadFile_RT {
    /**
     * target_type selects how target_id is read: p, t, b, s or a.
     */
    public String target_id = null;
    // 上传的文档所在文件夹id
    public String target_type = null;
    // 对target_id的描述   p:附件所属项目   t:事件文档    b:上传压缩包文档   s:上传邮件信封解压所得附件   a:移动端说说上传的文档
    public String name = null;
    // 文档名称
    public long file_size = 0;
    // 标识文件大小
    public String token = null;
    // 上传身份验证-文档唯一标识，调用上传接口后返回的token
    public String fsid = null;
    // 上传身份识别码
    public boolean force_replace = false;
    // 是否强制覆盖原有文档  0：不强制，1：强制

    public JMPDiskUploadFile_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
