/*
 * Maps an invitation into a type string, an integer scene and a nested InviteMsgObject payload,
 * all unset by default.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 *  其他应用的邀请对应的json对象
 */
public class PluginInviteMsg {
    public String messageType;
    public int messageScene;
    public InviteMsgObject messageObject;

    public PluginInviteMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
