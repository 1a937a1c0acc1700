/*
 * Pairs a jid with a list of DownloadFsid entries, each of which wraps one fsid.
 */
package com.ixrarel.attendance.bean.send;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class FetchFSTokensOnDownloadRT {

    public String jid;
    public List<DownloadFsid> fsid_list;

    public FetchFSTokensOnDownloadRT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
