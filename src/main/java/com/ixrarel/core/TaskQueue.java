package com.ixrarel.core;

import bean.SendDataBean;

import com.ixrarel.c.a.config.FileMeta;
import com.ixrarel.c.a.config.FolderQuery;
import com.ixrarel.c.a.config.QueryParams;
import com.ixrarel.c.a.config.TaskState;
import com.ixrarel.c.netdisk.NetdiskConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskBatchDeleteFile_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFileValidate_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderDetail_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderListAll_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskFolderListPage_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskGetInfo_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskListPage_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskSearchFileList_RT;
import com.ixrarel.protocol.mobile.mgt.document.JMPGetPreviewUrl_RT;

import java.util.ArrayList;

/**
 * The disk's requests to the management server: each is built as a JSON request of its protocol type, with the
 * caller's tag that the answer's handler needs, and sent through {@link NetdiskConfig#listener}.
 */
public class TaskQueue {
    private final JsonHelper json;

    public TaskQueue(JsonHelper json) {
        this.json = json;
    }

    private void send(int type, String path, Object body, Object tag) {
        SendDataBean data = new SendDataBean();
        data.type = type;
        data.url = UrlHelper.join(UrlConfigManager.getInstance().getUrlConfig().resolveUrl("", String.valueOf(129L)), path);
        data.formatstr = json.toJson(body);
        data.data = tag;
        data.isJSON = true;
        data.count = 1;
        if (NetdiskConfig.listener != null) {
            NetdiskConfig.listener.send(data);
        }
    }

    /** The page of disks changed since the query's time. */
    public void fetchCabinets(QueryParams query) {
        JMPDiskListPage_RT rt = new JMPDiskListPage_RT();
        rt.version = query.lastSyncTime;
        rt.from = query.sinceTime;
        rt.to = query.cursorId;
        rt.page_size = query.pageSize;
        send(16385, "api/disk/v1/disk/listpage.mjson", rt, query);
    }

    /** A page of a disk's or a folder's children. */
    public void fetchFolder(FolderQuery query) {
        JMPDiskFolderListPage_RT rt = new JMPDiskFolderListPage_RT();
        rt.id = query.folderId;
        rt.id_type = query.type;
        rt.page_no = query.pageCount;
        rt.page_size = NetdiskConfig.timeoutSeconds;
        rt.version = query.items;
        rt.is_folder = query.folder;
        rt.min_time = query.timestamp;
        send(16399, "api/disk/v1/folder/listpage.mjson", rt, query);
    }

    /** The whole folder tree under a disk or folder (fileName: the disk, fileId: its type, checksum: the node). */
    public void fetchFileMeta(FileMeta meta) {
        JMPDiskFolderListAll_RT rt = new JMPDiskFolderListAll_RT();
        rt.id = meta.checksum;
        rt.id_type = meta.fileId;
        rt.version = meta.fileSize;
        send(16398, "api/disk/v1/folder/listall.mjson", rt, meta);
    }

    /** A disk's information. */
    public void cancelTask(String diskId) {
        JMPDiskGetInfo_RT rt = new JMPDiskGetInfo_RT();
        rt.id = diskId;
        send(16416, "api/disk/v1/disk/info.mjson", rt, diskId);
    }

    /** Asks whether the folder (id, type) already holds a file of that name; its id comes back when it does. */
    public void updateFileInfo(String folderId, String folderType, String name, long size) {
        JMPDiskFileValidate_RT rt = new JMPDiskFileValidate_RT();
        rt.parent_id = folderId;
        rt.parent_type = folderType;
        rt.file_name = name;
        rt.file_size = size;
        send(16402, "api/disk/v1/file/validate.mjson", rt, folderId);
    }

    /** Deletes the files; the answer's handler removes them locally. */
    public void enqueueIds(ArrayList<String> ids) {
        JMPDiskBatchDeleteFile_RT rt = new JMPDiskBatchDeleteFile_RT();
        rt.ids = ids;
        send(16417, "api/disk/v1/file/batchdelete.mjson", rt, ids);
    }

    /** A folder's details. */
    public void removeTask(String folderId) {
        JMPDiskFolderDetail_RT rt = new JMPDiskFolderDetail_RT();
        rt.id = folderId;
        send(16400, "api/disk/v1/folder/detail.mjson", rt, folderId);
    }

    /** A page (from start, count long) of the files whose names hold the keyword. */
    public void updateTaskState(TaskState state) {
        JMPDiskSearchFileList_RT rt = new JMPDiskSearchFileList_RT();
        rt.key = state.keyword;
        rt.from = String.valueOf(state.start);
        rt.page_size = state.count;
        rt.is_title = state.recursive;
        send(16413, "api/disk/v1/file/search.mjson", rt, state);
    }

    /** The address of a file's preview. */
    public void pauseTask(String fileId) {
        JMPGetPreviewUrl_RT rt = new JMPGetPreviewUrl_RT();
        rt.id = fileId;
        send(16415, "api/disk/v1/file/previewurl.mjson", rt, fileId);
    }
}
