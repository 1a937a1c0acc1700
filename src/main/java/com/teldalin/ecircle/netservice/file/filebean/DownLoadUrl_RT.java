/*
 * Groups DownLoadUrl_Info entries under one int downloadType; files stays null until a list is
 * assigned.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class DownLoadUrl_RT {
    public DownLoadUrl_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int downloadType;
    public ArrayList<DownLoadUrl_Info> files;
}
