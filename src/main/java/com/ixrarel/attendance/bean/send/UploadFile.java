/*
 * Describes one file by its hash, its filename and its size as a long.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class UploadFile {

    public String hash;
    public String filename;
    public long size;

    public UploadFile() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
