/*
 * Holds a count and a list of UploadFileInfo entries. The count is stored on its own and nothing
 * here checks it against the list's size.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class UpLoadFsid_RT {
    public UpLoadFsid_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int count;
    public ArrayList<UploadFileInfo> files;
}
