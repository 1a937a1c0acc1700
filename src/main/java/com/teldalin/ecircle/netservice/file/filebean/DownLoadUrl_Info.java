/*
 * Names a file by fsid along with its width and height, which are zero until set.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class DownLoadUrl_Info {
    public DownLoadUrl_Info() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid;
    public int width;
    public int height;
}
