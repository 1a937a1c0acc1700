/*
 * Reply listing the users tied to a disk as JMPDiskUser entries; users stays null until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 所有相关用户信息
public class JMPDiskRelevantUsers {
    public ArrayList <JMPDiskUser> users = null;

    public JMPDiskRelevantUsers() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
