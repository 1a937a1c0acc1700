package com.ixrarel.attendance.bean.ui;

/**
 * 后台定时请求Records服务使用此数据结构与ALARM PendingIntent 配合 一起使用绑定
 */
@SuppressWarnings("all")
public class RequestRecordsObj
{
    /**
     * 是否考勤页面第一次进入请求
     */
    public boolean isFirstInHomePage = false;
    
    /**
     * 是否午夜24点最后一个计时器触发,如果为真表示午夜的一次停止服务
     */
    public boolean isZeroPointStopService = false;
}
