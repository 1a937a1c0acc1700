/*
 * Status-bearing permission result with a permission_ids string, plus three permission codes held
 * as string constants.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * GetPermission 实体类
 */
@SuppressWarnings("all")
public class GetPermission extends StatusBean
{
    
    public static final String attendMng = "301";
    
    public static final String attendShift = "302";
    
    public static final String attendByDept = "303";
    
    public String permission_ids;
    
}
