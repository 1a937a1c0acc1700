package com.tencent.mm.sdk.modelmsg;

/** Plain stand-in for the WeChat share SDK (a share service that is not rebuilt): a message shared to WeChat. */
public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {
    }

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** What a WeChat message carries. */
    public interface IMediaObject {
    }
}
