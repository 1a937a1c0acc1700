/*
 * Pairs a SignInfoEntity with an error code and an error state, both starting at zero.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class PostSignInfoEntity
{
    public int errorCode = 0;
    
    public int errorState = 0;
    
    public SignInfoEntity entity;
}
