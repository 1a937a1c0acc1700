/*
 * Pairs a jid with a list of UploadFile entries, each giving a file's hash, name and size.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class FetchFSTokensOnCreateRT {

    public String jid;
    public List<UploadFile> files;

    public FetchFSTokensOnCreateRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
