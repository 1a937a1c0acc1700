package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 返回文件列表
public class JMPDiskSearchFileList_RT {
    /**
     * is_title defaults to true, meaning title-only search. file_type takes several codes
     * separated by the full-width comma "，".
     */
    public int start_count = 0;
    // 本页从第几页开始
    public int page_size = 0;
    // 每页大小
    public String key = null;
    // 搜索关键词
    public boolean is_title = true;
    // 是否仅搜索标题，默认是true仅搜索标题，false则模糊搜索
    public String from = null;
    // 上个接口返回，网盘id
    public String cabinet_id = null;
    // 上个接口返回的文件柜id
    public String file_type = null;
    // 文件类型，多个用“，”分隔  o:文档,swf 	m:多媒体	b:压缩包	t:文本	e:电子表格  d:text/doc  others 其他
    public JMPDiskSearchFileList_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
