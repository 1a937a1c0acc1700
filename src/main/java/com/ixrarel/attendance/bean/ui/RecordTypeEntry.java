/*
 * Byte constants 1 to 4 naming record types: sign in, sign out, accord location and track
 * location.
 */
package com.ixrarel.attendance.bean.ui;

/**
 * ReportLocation入参 RecordType 静态类 UI层使用定位方法
 */
@SuppressWarnings("all")
public class RecordTypeEntry
{
    public static final byte TYPE_SIGN_IN = 1;
    
    public static final byte TYPE_SIGN_OUT = 2;
    
    public static final byte TYPE_ACCORD_LOCATION = 3;
    
    public static final byte TYPE_TRACK_LOCATION = 4;
    
}
