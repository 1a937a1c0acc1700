/*
 * Pairs a log_type with an int max; JMPWorklogList_RT keeps a list of these in max_word.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import cn.dalderel.nuwa.Hack;

public class JMPWorklogList_MaxWord
{
    public int log_type;
    public int max;

    public JMPWorklogList_MaxWord()
    {
        log_type = 0;
        max = 0;
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }
}
