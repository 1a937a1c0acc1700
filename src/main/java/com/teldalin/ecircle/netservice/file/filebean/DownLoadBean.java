/*
 * A plain holder. Its completion flag starts false and its path and taskId start null; the
 * producer must set all three.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class DownLoadBean {
    public DownLoadBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public boolean isDownLoadComplete;
    public String path;
    public String taskId;
}


//下载图片服务的传递给下载队列的信息对象 包括：图片下载成功的标记，存储路径，任务的taskId
