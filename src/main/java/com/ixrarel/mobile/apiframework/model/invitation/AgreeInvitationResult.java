/*
 * The result of agreeing to an invitation: code, msg, loginStr and a list of jid strings. code,
 * loginStr and jid have getters; msg appears only in toString.
 */
package com.ixrarel.mobile.apiframework.model.invitation;

import java.util.List;

/**
 *      "code": 0,
 "msg":"OK",
 "jid" : "人员JID",
 "loginStr" : ""
 */
public class AgreeInvitationResult {

    private int code;
    private String msg;
    private String loginStr;//登陆用的csession
    private List<String> jid;

    public List<String> getJid () {
        return jid;
    }

    public int getCode () {
        return code;
    }

    public String getLoginStr () {
        return loginStr;
    }

    /**
     * The list's own text is wrapped in quotes, so two jids a and b print as jid='[a, b]'.
     */
    @Override
    public String toString () {
        return "AgreeInvitationResult{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", loginStr='" + loginStr + '\'' +
                ", jid='" + jid + '\'' +
                '}';
    }
}
