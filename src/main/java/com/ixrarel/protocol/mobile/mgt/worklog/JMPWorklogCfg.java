/*
 * Groups one owner's worklog settings: file and word limits plus optional company and supplement
 * sections; each section stays null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg
{
    public String jid = null;
    
    public JMPWorklogCfg_FileLimit file_limit = null;
    public JMPWorklogCfg_WordLimit word_limit = null;
    public JMPWorklogCfg_CorpInfo corp_info = null; //可选
    public JMPWorklogCfg_Supplement supplement = null; //可选
    
    public JMPWorklogCfg()
    {
        super();
    }
}
