/*
 * Document list and search request whose defaults are not all zero: is_title and is_all start
 * true, and module starts as R.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

// 返回文件列表
public class JMPDocumentList_RT {
    /**
     * Each comment in this class sits below the field it describes; unlike
     * JMPDiskSearchFileList_RT, the page size is named page_max here.
     */
    public int start_count = 0;
    // 本页从第几页开始
    public int page_max = 0;
    // 每页大小
    public String key = null;
    // 搜索关键词
    public boolean is_title = true;
    // 是否仅搜索标题，默认是true仅搜索标题
    public String from = null;
    // 上个接口返回，网盘id
    public boolean is_all = true;
    // 是否搜索该网盘下所有文档，false仅搜索该文件夹下内容，true搜索包含子文件夹的所有文档
    public String module = "R";
    // 模块:A 所有文档，X：网盘文档，M：邮件附件，P：项目调文件，R：收件箱，O上报文档
    public String suffix = null;
    // 文档类型：L:左扩展名查询,R：右扩展名查询，其他非L，R精确查询
    public long startime = 0;
    // 搜索开始时间
    public long endtime = 0;
    // 结束时间  文档的上传/创建时间在startime与endtime之间，若startime或endtime为0，则只判断该时间大于或小于另一时间

    public JMPDocumentList_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
