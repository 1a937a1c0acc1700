package com.tencent.mm.sdk.modelmsg;

/** Plain stand-in for the WeChat share SDK (a share service that is not rebuilt): a text. */
public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;
}
