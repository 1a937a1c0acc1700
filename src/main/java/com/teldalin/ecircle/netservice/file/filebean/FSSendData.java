/*
 * Pairs an input object, in, with fsTaskIdMap. Both start null until a caller assigns them, and in
 * must be cast back by its reader.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

import java.util.HashMap;

public class FSSendData {
    public FSSendData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Object in;
    public HashMap<String, String> fsTaskIdMap;//key为fsid，value为TaskId
}
