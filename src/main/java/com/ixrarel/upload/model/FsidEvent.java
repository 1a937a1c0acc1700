/*
 * Event from uploadNamedFile's requestFsid callback; there fileName holds the local fsid and fsid
 * holds the MD5 sum.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class FsidEvent {
    public String fileName;
    public String fsid;
    public String taskId;

    public FsidEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
