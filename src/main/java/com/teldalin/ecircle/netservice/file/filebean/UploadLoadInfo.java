/*
 * Groups an fsid with its upload url, query url and token strings, all null until set.
 */
package com.teldalin.ecircle.netservice.file.filebean;

import cn.dalderel.nuwa.Hack;

public class UploadLoadInfo {
    public UploadLoadInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String fsid;
    public String uploadUrl;
    public String queryUrl;
    public String token;
}
