/*
 * Maps one fsid to its downloadUrl; both strings start null.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class DownLoadUrl {
    public DownLoadUrl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid = null;
    public String downloadUrl = null;
}


//图片信息
