/*
 * Field-less event that UploadController posts after completion, cancellation, deletion or resume
 * of uploads.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class RefreshEvent {
    public RefreshEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
