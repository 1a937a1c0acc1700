/*
 * Wraps a list of DownLoadUrl entries. Unlike DownLoadByImgTypeList, urls starts null, so a list
 * must be assigned before adding.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class DownLoadUrlList {
    public ArrayList<DownLoadUrl> urls;

    public DownLoadUrlList() {
        urls = null;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
