package com.ixrarel.protocol.mobile.mgt.document;

//json_id=medoc/notify_vilifile 
public class JMPViliFile {
    /*
     *  id
     */
    public String id = null;
}
