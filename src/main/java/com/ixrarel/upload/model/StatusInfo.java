/*
 * Plain holder pairing an integer level with a text label; both are unset until assigned.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class StatusInfo {
    public int level;
    public String label;

    public StatusInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
