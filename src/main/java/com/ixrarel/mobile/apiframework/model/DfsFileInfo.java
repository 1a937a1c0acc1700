/*
 * Serializable holder for a file id, a numeric code and a storage path; its package-private fields
 * have no accessors.
 */
package com.ixrarel.mobile.apiframework.model;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class DfsFileInfo implements Serializable {
    String fsid;
    int    code;
    String dfspath;

    public DfsFileInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
