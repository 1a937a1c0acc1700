/*
 * Event that UploadController posts with a task id and the numeric code of the task's new
 * TaskStatus.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class StatusChangeEvent {
    public String taskId;
    public int status;

    public StatusChangeEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
