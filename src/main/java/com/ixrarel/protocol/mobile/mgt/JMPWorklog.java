/*
 * Management protocol object that sets its inherited ns field to the worklog namespace when
 * constructed.
 */
package com.ixrarel.protocol.mobile.mgt;

import com.ixrarel.protocol.mobile.JMPMgt;

public class JMPWorklog extends JMPMgt {

    public JMPWorklog() {
        super();
        ns = "ixrarel.mobile.mgt.worklog";
    }
}
