/*
 * Pairs an fsid with an int imgType, which is zero until assigned.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class DownLoadByImgType {
    public DownLoadByImgType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid;
    public int imgType;
}


//图片下载类型
