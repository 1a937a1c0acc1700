/*
 * Wraps a list of DownLoadByImgType entries. The constructor creates an empty list, so callers can
 * add entries at once without a null check.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class DownLoadByImgTypeList {
    public ArrayList<DownLoadByImgType> byImgTypes;

    public DownLoadByImgTypeList() {
        byImgTypes = new ArrayList<DownLoadByImgType>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
