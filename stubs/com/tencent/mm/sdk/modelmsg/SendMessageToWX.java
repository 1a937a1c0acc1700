package com.tencent.mm.sdk.modelmsg;

/** Plain stand-in for the WeChat share SDK (a share service that is not rebuilt): the request that shares a message to a chat (scene 0) or the moments (scene 1). */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req {
        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
