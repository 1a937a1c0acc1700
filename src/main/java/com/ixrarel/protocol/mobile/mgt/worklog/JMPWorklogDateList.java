/*
 * Holds one owner's worklog dates around an anchor date, with before and after offsets; the
 * JMPWorklogDate list starts empty rather than null, so entries can be appended straight after
 * construction.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import java.util.ArrayList;

public class JMPWorklogDateList
{
    //功能拥有者
    public String jid = null;
    
    //锚点日期（毫秒值 UTC）
    public long base_date = 0;
    
    //对于其它用户，可能是基本日期；对于用户自己，无意义（0时为无意义）
    public int before_offset = 0;
    
    //对于其它用户，可能是基本日期；对于用户自己，无意义（0时为无意义）
    public int after_offset = 0;
    
    /*
     * 工作日志日期以及有无工作日志标识
     */
    public ArrayList<JMPWorklogDate> date_list = null;
    
    public JMPWorklogDateList()
    {
        super();
        date_list = new ArrayList<JMPWorklogDate>();
    }
}
