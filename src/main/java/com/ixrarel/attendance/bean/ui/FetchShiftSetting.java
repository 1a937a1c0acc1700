/*
 * Status-bearing shift-setting result: a shift version and the list of shifts, each shift with its
 * own time sections.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;

/**
 * fetchShiftSetting返回的实体类
 */
@SuppressWarnings("all")
public class FetchShiftSetting extends StatusBean
{
    public String attendance_shift_version;
    
    public List<AttendanceShiftListEntity> attendance_shift_list;
    
    /**
     * 请求时的时间【用于获取到晚上24//服务器当前绝对时间
     */
    public long req_date;
    
    /**
     * Kept beside req_date, so the request time and the server time are both available.
     */
    public long server_timestamp;
}
