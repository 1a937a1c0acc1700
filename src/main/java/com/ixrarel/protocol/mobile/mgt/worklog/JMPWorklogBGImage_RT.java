/*
 * Plain data holder for a screen type, a version and a list of image ids; the id list starts
 * empty, not null.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import java.util.ArrayList;

public class JMPWorklogBGImage_RT
{
    public String screen_type = null;
    public String ver = null;
    public ArrayList<String> image_ids = null;
    
    public JMPWorklogBGImage_RT()
    {
        super();
        image_ids = new ArrayList<String>();
    }
}
