/*
 * Serializable abnormal-sign details: an integer type with appeal and process-result strings.
 */
package com.ixrarel.attendance.bean.ui;

import java.io.Serializable;

@SuppressWarnings("all")
public class SignAbnormal_Info implements Serializable
{
    public int abnormal_type;
    
    public String abnormal_appeal;
    
    public String abnormal_process_result;
}
