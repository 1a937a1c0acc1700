package com.tencent.mm.sdk.modelmsg;

/** Plain stand-in for the WeChat share SDK (a share service that is not rebuilt): a web page. */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
