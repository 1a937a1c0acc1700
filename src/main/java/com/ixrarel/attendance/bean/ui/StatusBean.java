/*
 * Base for the result beans; execStatus and errorCode start at 0 and inParam starts null.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * UI接口使用的状态实体类
 */
@SuppressWarnings("all")
public class StatusBean
{
    public int execStatus = 0;
    
    public int errorCode = 0;
    
    public Object inParam = null;
}
