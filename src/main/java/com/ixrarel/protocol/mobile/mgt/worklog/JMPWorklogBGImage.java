/*
 * Holds an owner jid, a version and a list of background image entries; the list starts empty
 * rather than null, so entries can be added straight after construction.
 */
package com.ixrarel.protocol.mobile.mgt.worklog;

import java.util.ArrayList;

public class JMPWorklogBGImage
{
    public String jid = null;
    
    public String ver = null;
    
    public ArrayList<JMPWorklogBGImageInfo> image_list = null;
    
    public JMPWorklogBGImage()
    {
        super();
        
        image_list = new ArrayList<JMPWorklogBGImageInfo>();
        
    }
}
