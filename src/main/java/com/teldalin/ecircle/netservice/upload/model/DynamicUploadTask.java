/*
 * Describes one upload: task id, local path, post id and optional caller object.
 */
package com.teldalin.ecircle.netservice.upload.model;

public class DynamicUploadTask {
    public String taskId;
    public String ioPath;
    public String dynamicId;
    public Object obj;
}
