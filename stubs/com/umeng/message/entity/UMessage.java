package com.umeng.message.entity;

/**
 * Stand-in for the Umeng push SDK's message: its custom text.
 */
public class UMessage {

    public String custom;

    public UMessage(String custom) {
        this.custom = custom;
    }
}
