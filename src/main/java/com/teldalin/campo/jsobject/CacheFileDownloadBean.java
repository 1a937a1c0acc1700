/*
 * Plain data holder with public fields for one file download record: ids, status, name and
 * extension, byte offset and size, modification time, stored file name and an MD5 string.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class CacheFileDownloadBean {
    public String AttachID;
    public int Status;
    public String FName;
    public String FExtName;
    public long FileOffset;
    public String TaskID;
    public long FileSize;
    public long MTime;
    public String IOFileName;
    public String MD5;

    public CacheFileDownloadBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
