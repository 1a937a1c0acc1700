/*
 * Holds a list of fsid strings, which is null until a caller assigns one.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.ArrayList;

public class UpLoadToken_RT {
    public UpLoadToken_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public ArrayList<String> fsids;
}


//获得http上传的fsid
