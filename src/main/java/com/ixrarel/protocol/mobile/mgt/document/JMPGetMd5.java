package com.ixrarel.protocol.mobile.mgt.document;

//json_id=medoc/listmd5
public class JMPGetMd5 {
    /*
     * md5
     */
    public String md5;
}
