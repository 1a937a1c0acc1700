/*
 * Pairs a log_type with an int count; JMPWorklogList keeps a list of these in total_count_list.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogList_TypeCount
{
    public int log_type;
    public int count;

    public JMPWorklogList_TypeCount()
    {
        log_type = 0;
        count = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
