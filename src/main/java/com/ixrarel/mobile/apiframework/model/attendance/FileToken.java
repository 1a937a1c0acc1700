/*
 * Carries a file name, an id, a token and a URL for a file transfer. fsid has no getter and
 * appears only in toString. PlainFileToken and SizedFileToken extend this class.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

public class FileToken {
    private String filename;
    private String fsid;
    private String token;
    private String url;

    public FileToken() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getFilename() {
        return filename;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "FileToken{" +
                "filename='" + filename + '\'' +
                ", fsid='" + fsid + '\'' +
                ", token='" + token + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
