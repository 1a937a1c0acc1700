/*
 * Error event from UploadController carrying a task id, a code string such as -101, -301 or -401,
 * and a message.
 */
package com.ixrarel.upload.model;

import cn.dalderel.nuwa.Hack;

public class PostErrorEvent {
    public String taskId;
    public String errorCode;
    public String errorMsg;

    public PostErrorEvent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The printed label is UIPostError, not the class name.
     */
    @Override
    public String toString() {
        return "UIPostError [taskId=" + taskId + ", errorCode=" + errorCode + ", errorMsg=" + errorMsg + "]";
    }
}
