/*
 * Status-bearing version string plus an ArrayList of member entries.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.ArrayList;

@SuppressWarnings("all")
public class FetchTeamMembers extends StatusBean
{
    public String version;
    
    public ArrayList<MembersEntity> members;
}
