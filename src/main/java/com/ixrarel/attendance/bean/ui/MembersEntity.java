/*
 * Member entry carrying just two strings, parent_id and dept_id.
 */
package com.ixrarel.attendance.bean.ui;

@SuppressWarnings("all")
public class MembersEntity
{
    public String parent_id;
    
    public String dept_id;
}
