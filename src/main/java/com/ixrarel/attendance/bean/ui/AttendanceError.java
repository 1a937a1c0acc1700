/*
 * Error holder whose fields all start at zero or null; obj carries an arbitrary extra payload.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * 显示网络通信错误码 缺省值为0:成功.
 * 1:表示是通信错误，
 * 2:表示是服务器错误。
 */
@SuppressWarnings("all")
public class AttendanceError
{
    public int type = 0;
    
    public int errorCode = 0;
    
    public int errorState = 0;
    
    public Object obj = null;
}
