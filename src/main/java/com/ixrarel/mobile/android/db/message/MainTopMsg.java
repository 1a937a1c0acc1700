/*
 * Plain DBFlow model holding a message type, chat ID, stamp and status through getters and
 * setters, with toString listing all four fields.
 */
package com.ixrarel.mobile.android.db.message;

import cn.dalderel.nuwa.Hack;

import com.raizlabs.android.dbflow.structure.BaseModel;

@SuppressWarnings("unused")
public class MainTopMsg extends BaseModel {
    private String msgType;

    private String chatId;

    /**
     * The field is boxed, so it reads as null until setStamp is first called. setStamp takes a
     * primitive long, so once set, the stamp can never return to null.
     */
    private Long stamp;

    private int status;

    public MainTopMsg() {
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public Long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MainTopMsg{" +
                "msgType='" + msgType + '\'' +
                ", chatId='" + chatId + '\'' +
                ", stamp=" + stamp +
                ", status=" + status +
                '}';
    }
}
