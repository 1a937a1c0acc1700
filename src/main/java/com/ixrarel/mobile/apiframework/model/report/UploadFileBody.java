/*
 * Gson-mapped description of one file: a name, a long size and a hash string, all set once by the
 * constructor with no setters; FetchFSTokensBody carries a list of these. toString quotes the name
 * and hash but not the size.
 */
package com.ixrarel.mobile.apiframework.model.report;

import cn.dalderel.nuwa.Hack;

public class UploadFileBody {
    private String filename;
    private long size;
    private String hash;

    public UploadFileBody(String filename, long size, String hash) {
        this.filename = filename;
        this.size = size;
        this.hash = hash;
        // never true; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "UploadFileBody{" +
                "filename='" + filename + '\'' +
                ", size=" + size +
                ", hash='" + hash + '\'' +
                '}';
    }
}
