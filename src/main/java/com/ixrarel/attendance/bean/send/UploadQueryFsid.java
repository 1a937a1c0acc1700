/*
 * Wraps one fsid and is the element type of FetchFSTokensQuerytaskRT's fsid_list.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class UploadQueryFsid {

    public String fsid;

    public UploadQueryFsid() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
