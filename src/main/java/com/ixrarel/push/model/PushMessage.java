/*
 * One push message as parsed from JSON by MessageClient. MsgId drives duplicate filtering and
 * acknowledgement, and bizType and msgType are copied into the ack; fields are read only through
 * getters.
 */
package com.ixrarel.push.model;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private int msgType;

    private int bizType;

    private int subType;

    private String Title;

    private String MsgId;

    private String Content;

    private String from;

    private RedirectInfo redirect;

    public int getBizType() {
        return bizType;
    }

    public RedirectInfo getRedirect() {
        return redirect;
    }

    public String getMsgId() {
        return MsgId;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public int getMsgType() {
        return msgType;
    }
}
