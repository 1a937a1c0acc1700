/*
 * Holds one fsid string and is the element type of FetchFSTokensOnDownloadRT's fsid_list.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

public class DownloadFsid {

    public DownloadFsid() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid;
}
