/*
 * Wraps a list of UploadLoadInfo entries in value, which starts null until assigned.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class UploadLoadQuery {
    public UploadLoadQuery() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<UploadLoadInfo> value;
}
