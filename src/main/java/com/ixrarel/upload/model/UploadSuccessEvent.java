/*
 * Event posted when uploadNamedFile completes: server file name, URL, MIME type, size parsed from
 * the result, and the MD5 sum as fileHash.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class UploadSuccessEvent {
    public String taskId;
    public String fileUrl;
    public String fileName;
    public String fileHash;
    public String mimeType;
    public long fileSize;

    public UploadSuccessEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
