/*
 * Describes one file by fsid, a hash string and an int size.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class UploadFileInfo {
    public UploadFileInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid;
    public String hash;
    public int size;
}
