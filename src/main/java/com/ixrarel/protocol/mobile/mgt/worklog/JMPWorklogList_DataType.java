/*
 * Pairs a log_type with an int with_attachment; JMPWorklogList_RT keeps a list of these in
 * log_types.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogList_DataType
{
    public int log_type;
    public int with_attachment;

    public JMPWorklogList_DataType()
    {
        log_type = 0;
        with_attachment = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
