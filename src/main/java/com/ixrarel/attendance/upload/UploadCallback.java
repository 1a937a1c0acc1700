/*
 * Receives one upload outcome: the error list, all candidate paths, a map from uploaded path to
 * server file id, and the caller's data.
 */
package com.ixrarel.attendance.upload;

import java.util.ArrayList;
import java.util.Map;

public interface UploadCallback<T> {
    void onUploadResult(ArrayList<Object> arrayList, String[] filePaths, Map<String, String> map, T t);
}
