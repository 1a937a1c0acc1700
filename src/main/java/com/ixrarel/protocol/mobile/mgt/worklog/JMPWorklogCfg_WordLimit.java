/*
 * Holds length limits per kind of entry, with defaults of 140 for plans, 5000 for segments,
 * summaries and supplements, 500 for reviews and 60 for voice reviews.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

public class JMPWorklogCfg_WordLimit
{
    public int plan = 140;
    
    public int logSegment = 5000;
    
    public int summary = 5000;
    
    public int supplement = 5000;
    
    public int review = 500;

    public int voice_review = 60;
    public JMPWorklogCfg_WordLimit()
    {
        super();
    }
    
}
