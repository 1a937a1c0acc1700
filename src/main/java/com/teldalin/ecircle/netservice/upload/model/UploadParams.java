/*
 * Carries the task list through an fsid request in the untyped field in.
 */
package com.teldalin.ecircle.netservice.upload.model;

import java.util.HashMap;

public class UploadParams {
    public Object in;
    public HashMap<String, String> fsTaskIdMap;
}
