/*
 * Static helpers that stamp a response object with an event type and a count, then post it on a
 * shared event bus under a string key so that subscribers to that key receive it. A null response
 * is replaced by a new empty instance of the matching class, so every call posts something. The
 * bus is read from the public static eventBus field, which must be assigned before any of these
 * methods runs.
 */
package com.ixrarel.c.netdisk;

import com.ixrarel.upload.model.FileTaskInfo;
import com.ixrarel.upload.model.ListResponse;
import com.ixrarel.upload.model.ResultResponse;
import com.ixrarel.upload.model.SyncResponse;
import com.ixrarel.upload.model.TaskListResponse;
import com.ixrarel.mobile.android.util.log.Logger;

import control.EBEventBus;

import network.NetworkInfo2;

/**
 *
 * ✘⁎ ヾ☞ @info: 用于网盘请求后事件提交
 */
public class NetdiskEventPoster {
    /**
     * Null until some caller assigns it, and every method here dereferences it without a check.
     */
    public static EBEventBus eventBus = null;

    /**
     * 提交网络类型
     * @param type
     */
    public static void postNetType(int type) {
        // The log line reads the global NetworkInfo2.netType, not the type argument; only the
        // argument itself is posted.
        Logger.info("网络类型" + NetworkInfo2.netType);
        eventBus.post(type, "net_type_key");
    }

    /**
     * 提交当前事件
     * @param type
     * @param count
     * @param result
     */
    public static void postUiEvent(int type, int count, ListResponse result) {
        if (result == null) {
            result = new ListResponse();
        }
        // code receives the event type and total receives the count, overwriting whatever the
        // caller had already put in those fields.
        result.code = type;
        result.total = count;
        eventBus.post(result, "netdisk_ui");
    }

    public static void postFileEvent(int type, int count, SyncResponse result) {
        if (result == null) {
            result = new SyncResponse();
        }
        result.code = type;
        result.total = count;
        // This posts under the same "netdisk_ui" key as postUiEvent, so a subscriber to that key
        // receives both ListResponse and SyncResponse objects and must tell them apart.
        eventBus.post(result, "netdisk_ui");
    }

    public static void postPageEvent(String tag, int type, int count, FileTaskInfo result) {
        if (result == null) {
            result = new FileTaskInfo();
        }
        result.code = type;
        result.total = count;
        // Unlike the other helpers, the key here is the caller's tag, so separate pages can each
        // listen on their own key.
        eventBus.post(result, tag);
    }

    public static void postFileSearchEvent(int type, int count, TaskListResponse result) {
        if (result == null) {
            result = new TaskListResponse();
        }
        result.code = type;
        result.total = count;
        eventBus.post(result, "filesearchlist_ui");
    }

    /**
     * 展示文件列表
     * @param type
     * @param count
     * @param result
     */
    public static void postFolderFileList(int type, int count, TaskListResponse result) {
        if (result == null) {
            result = new TaskListResponse();
        }
        result.code = type;
        result.total = count;
        eventBus.post(result, "folderfilelist_all");
    }

    /**
     * 提交文件夹过滤
     * @param type
     * @param count
     * @param result
     */
    public static void postVileFileEvent(int type, int count, ResultResponse result) {
        if (result == null) {
            result = new ResultResponse();
        }
        result.code = type;
        result.total = count;
        eventBus.post(result, "file_vilefile");
    }

    public static void postFolderListEvent(int type, int count, TaskListResponse respon, Object data) {
        if (respon == null) {
            respon = new TaskListResponse();
        }
        respon.code = type;
        respon.total = count;
        // data is assigned even when it is null, which clears any payload the response already
        // carried.
        respon.data = data;
        eventBus.post(respon, "folderfilelist_page");
    }
}
