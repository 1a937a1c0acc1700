package com.teldalin.campo.jsobject;

import java.io.Serializable;

/**
 * One receiver of a summary shared to chat.
 */
public class SummaryToUser implements Serializable {

    private String toJid;
    private String toName;

    public String getToJid() {
        return toJid;
    }

    public void setToJid(String toJid) {
        this.toJid = toJid;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }
}
