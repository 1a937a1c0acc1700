/*
 * Keeps per-download bookkeeping keyed by download ID: the callback ID, the action type, the file
 * size and a resume offset. Callers register an entry with put, update the offset or size while
 * the transfer runs, read the values back, and drop entries with remove or clear. Hashtable makes
 * each single call synchronized. Lookups for an unknown ID return an empty string or zero instead
 * of failing.
 */
package com.teldalin.campo.webview.plugin.utils;

import java.util.Hashtable;
import java.util.Map;

public class AttDownloadIdUtil {

    /**
     * Hashtable rejects null keys, so put with a null downloadId throws NullPointerException.
     */
    Map<String, CallblackParam> values = new Hashtable<String, CallblackParam>();

    /**
     * Replaces any existing entry for the same ID, so its offset restarts at 0.
     */
    public void put(String downloadId, String callbackId,long fileSize,String actionType) {
        CallblackParam param = new CallblackParam();
        param.callbackId = callbackId;
        param.actionType = actionType;
        param.fileSize = fileSize;
        values.put(downloadId, param);
    }

    public void setOffset(String downloadId, long offset) {
        if (values.containsKey(downloadId)) {
            CallblackParam param = values.get(downloadId);
            param.offset = offset;
        }
    }

    public long getOffset(String downloadId) {
        long offset = 0;
        if (values.containsKey(downloadId)) {
            offset = values.get(downloadId).offset;
        }
        return offset;
    }

    public void remove(String downloadId) {
        values.remove(downloadId);
    }

    public String getCallbackId(String downloadId) {
        String r = "";
        CallblackParam param = values.get(downloadId);
        if (param != null) {
            r = param.callbackId;
        }
        return r;
    }
    
    public String getActionType(String downloadId) {
        String r = "";
        CallblackParam param = values.get(downloadId);
        if (param != null) {
            r = param.actionType;
        }
        return r;
    }

    public long getFileSize(String downloadId) {
        long r = 0;
        CallblackParam param = values.get(downloadId);
        if (param != null) {
            r = param.fileSize;
        }
        return r;
    }

    public void setFileSize(String downloadId, long fileSize) {
        CallblackParam param = values.get(downloadId);
        if (param != null) {
            param.fileSize = fileSize;
        }
    }

    public void clear() {
        values.clear();
    }

    public static class CallblackParam {
        long offset = 0;
        String callbackId;
        String actionType;
        long fileSize;
    }

}
