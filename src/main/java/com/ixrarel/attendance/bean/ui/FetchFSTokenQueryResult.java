/*
 * Status-bearing list of query token entries; unlike FetchAttendanceResult, this list starts null.
 */
package com.ixrarel.attendance.bean.ui;

import java.util.List;

@SuppressWarnings("all")
public class FetchFSTokenQueryResult extends StatusBean
{
    
    // 当创建产生token时表示所有token，否则表示查询到的token
    public List<FetchFSTokenQueryEntity> entifyList;
    
}
