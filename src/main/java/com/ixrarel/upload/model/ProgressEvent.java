/*
 * Throttled progress event from the upload listeners: progress out of max for one task, in the
 * uploader's own units.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class ProgressEvent {
    public String taskId;
    public int progress;
    public int max;

    public ProgressEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
