/*
 * Reply listing every disk as JMPDiskSimpleInfo entries; disks is null, not empty, until assigned.
 */
package com.ixrarel.protocol.mobile.mgt.document;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

// 所有网盘列表信息
public class JMPDiskListAll {
    public ArrayList <JMPDiskSimpleInfo> disks = null;

    public JMPDiskListAll() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
