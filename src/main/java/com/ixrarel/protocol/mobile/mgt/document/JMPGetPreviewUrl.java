package com.ixrarel.protocol.mobile.mgt.document;

//json_id=medoc/gen_url
public class JMPGetPreviewUrl {
    /*
     * url
     */
    public String url = null;
}
