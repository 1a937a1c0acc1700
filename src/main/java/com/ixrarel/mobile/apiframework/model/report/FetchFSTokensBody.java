/*
 * Gson-mapped body pairing a jid with a list of UploadFileBody entries, each holding a file name,
 * size and hash. Both fields are set only by the constructor, and the list is kept by reference
 * rather than copied.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

import java.util.List;

public class FetchFSTokensBody {
    private String jid;
    private List<UploadFileBody> files;

    public FetchFSTokensBody(String jid, List<UploadFileBody> files) {
        this.jid = jid;
        this.files = files;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "FetchFSTokensBody{" +
                "jid='" + jid + '\'' +
                ", files=" + files +
                '}';
    }
}
