/*
 * Status-bearing location-report result with server time, a file list, action and flag, plus a
 * stop-service switch and an integer request id.
 */
package com.ixrarel.attendance.bean.ui;

import java.io.File;
import java.util.List;

/**
 * ReportLocation的实体类
 */
@SuppressWarnings("all")
public class ReportLocation extends StatusBean
{
    public long server_time;
    
    public List<File> fileList;
    
    /**
     * 停止上报服务
     */
    public boolean isStopService = false;
    
    /**
     * 自动保存定位ID，相同定位只对第一条执行插入操作，其它条只更新数据，以便避免重复插入相同的自动定位记录
     */
    public int requestID = 0;
    
    public int action;
    
    public int flag;
}
