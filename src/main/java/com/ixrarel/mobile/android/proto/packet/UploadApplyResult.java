package com.ixrarel.mobile.android.proto.packet;

/**
 * The answer to a chat file's upload apply, as FileTransControl.onUploadApplyResult reads it: the transfer mode the
 * server gives (0 HTTP to the file server, 1 TCP through the server's relay) and the place to send the file to.
 */
public class UploadApplyResult {

    public int mode;

    public HttpInfo httpInfo;

    public TcpInfo tcpInfo;

    /**
     * The apply's answer in this version (the create-task's: sid, fsid, token, host): the file is sent over HTTP to
     * the host with the token as its ticket, as the file fsid, from its start (the server holds none of it yet).
     */
    public static UploadApplyResult from(com.ixrarel.mobile.android.data.model.MessageRecord answer) {
        UploadApplyResult result = new UploadApplyResult();
        result.mode = 0;
        result.httpInfo = new HttpInfo();
        result.httpInfo.fileId = answer.fsid;
        result.httpInfo.url = answer.host;
        result.httpInfo.challenge = answer.token;
        return result;
    }

    /** HTTP: the file's id on the file server, 1 when it holds the file already, its upload address and ticket, and the bytes it has. */
    public static class HttpInfo {
        public String fileId;
        public int existFlag;
        public String url;
        public String challenge;
        public long offset;
    }

    /** TCP: the file's id and time, 1 when the server holds it already, the relay's host and port, and the key it checks. */
    public static class TcpInfo {
        public long createTime;
        public String fileId;
        public int existFlag;
        public String host;
        public int port;
        public String key;
    }
}
