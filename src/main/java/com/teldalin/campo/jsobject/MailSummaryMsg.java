/*
 * Carries an array of message ids as a public field for passing a mail summary message.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 * 邮件摘要的消息
 */
public class MailSummaryMsg {
    /**消息Id*/
    public String[] ids;

    public MailSummaryMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
