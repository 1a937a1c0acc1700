package com.ixrarel.protocol.mobile.mgt.document;

//json_id=medoc/listone 或 medoc/listmd5  
public class JMPIds {
    /*
     * id
     */
    public String id = null;
    
    /**
     * 0或1
     */
    public String type = null;
}
