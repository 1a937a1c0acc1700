/*
 * Acknowledgement entry for one received message, filled through setters and serialized to JSON by
 * MessageClient.
 */
package com.ixrarel.push.model;

public class AckMessage {

    private int msgType;

    private int bizType;

    private String msgId;

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }


}
