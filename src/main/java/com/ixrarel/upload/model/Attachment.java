/*
 * Serializable holder for a file's path and name, used in SyncResponse lists and on FileTaskInfo
 * and TaskInfo.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class Attachment implements Serializable {
    public String path = null;
    public String name = null;

    public Attachment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
