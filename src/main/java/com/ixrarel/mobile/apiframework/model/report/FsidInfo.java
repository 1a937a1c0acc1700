/*
 * Wraps one fsid string so a list of them serializes as JSON objects each holding an fsid field;
 * FetchFSDownloadBody and FetchFSQueryBody hold lists of it.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

public class FsidInfo {
    private String fsid;

    public FsidInfo(String fsid) {
        this.fsid = fsid;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "FsidInfo{" +
                "fsid='" + fsid + '\'' +
                '}';
    }
}
