/*
 * Routes each result arriving through ChannelCallback.onResult to one method of a single
 * DiskResponseHandler2, choosing the method by the numeric type carried on the SendDataBean. The
 * dispatcher is a lazily built singleton, so every caller shares the handler given on the first
 * getInstance call. Results whose type has no case are dropped without effect.
 */
package com.ixrarel.core;

import bean.SendDataBean;
import app.channel.ChannelCallback;
import com.ixrarel.c.a.config.FolderQuery;

public class MessageDispatcher implements ChannelCallback {
    /**
     * Shared by all callers; nothing in this class ever replaces or clears it once set.
     */
    private static MessageDispatcher instance = null;
    private DiskResponseHandler2 target = null;

    private MessageDispatcher(DiskResponseHandler2 mHandler) {
        target = mHandler;
    }

    /**
     * ChannelCallback回调接口的单例
     */
    public static MessageDispatcher getInstance(DiskResponseHandler2 mHandler) {
        // On any call after the first, the mHandler argument is ignored and the existing
        // dispatcher is returned with its original target.
        if (instance == null) {
            instance = new MessageDispatcher(mHandler);
        }
        return instance;
    }

    /**
     * ChannelCallback回调函数
     */
    @Override
    public void onResult(SendDataBean sendData, int status, Object jsonString) {
        // Each case passes on the status and the raw response object, plus sendData or its data
        // where the handler needs the original request; the argument order differs from handler to
        // handler.
        switch (sendData.type) {
            case 16385:
                target.handleDiskList(status, sendData, jsonString);
                break;
            case 16402:
                target.handleViliFile(status, jsonString, sendData.data);
                break;
            case 16417:
                target.handleFileDelete(sendData, status, jsonString);
                break;
            case 16399:
                // For this type the request data must be a FolderQuery; any other object makes the
                // cast throw ClassCastException.
                FolderQuery fq = (FolderQuery) sendData.data;
                target.handleFolderList(status, jsonString, fq);
                break;
            case 16398:
                target.handleFolderListAll(status, jsonString, sendData.data);
                break;
            case 16400:
                target.handleFolderFile(status, jsonString);
                break;
            case 16410:
                target.handleFileDetail(status, jsonString);
                break;
            case 16413:
                target.handleSearchFiles(sendData.data, status, jsonString);
                break;
            case 16415:
                target.handlePreviewUrl(status, jsonString, sendData.data);
                break;
            case 16416:
                target.handleDiskInfo(status, jsonString);
                break;
            default:
                break;
        }
    }
}
