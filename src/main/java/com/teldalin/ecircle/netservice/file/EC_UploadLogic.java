/*
 * Runs uploads in steps. sendUploadRequest asks the file service for upload URLs. The response
 * event reaches handleQueryResult, which matches each returned fsid and URL item to an UploadTask
 * by position and hands it to the uploader engine. The single instance from getInstance is
 * registered on the event bus. taskPaths keeps each task's copied file path, and pendingObjects
 * keeps each task's extra request object. loadUploadTasks rebuilds a file list from the database
 * for a dynamic id and reports it to the service.
 */
package com.teldalin.ecircle.netservice.file;

import cn.dalderel.nuwa.Hack;

import com.google.gson.JsonObject;
import com.teldalin.campo.CampoHub;
import com.teldalin.campo.event.EventPayload;
import com.teldalin.campo.jsobject.NativeBody;
import com.teldalin.campo.jsobject.NativeHandleData;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.view.bridge.ViewDispatcher;
import com.teldalin.ecircle.campo.ModuleIds;
import com.teldalin.ecircle.config.FilePaths;
import com.teldalin.ecircle.netservice.FileNetService;
import com.teldalin.ecircle.netservice.model.FileInfo;
import com.teldalin.ecircle.db.FileDatabase;
import com.teldalin.ecircle.netservice.file.model.DownloadPayload;
import com.teldalin.ecircle.netservice.file.model.UploadFileItem;
import com.teldalin.ecircle.netservice.file.model.UploadTask;
import com.teldalin.ecircle.netservice.file.model.UploadUrlItem;
import com.teldalin.ecircle.netservice.file.model.UploadUrlsResponse;
import com.ixrarel.mobile.android.util.file.AccountUtil;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.io.FileCopier;

import eb.eventbus.ThreadMode;

import session.SessionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传类
 */
public class EC_UploadLogic {
    /**
     * Set by getInstance and cleared by release.
     */
    private static EC_UploadLogic instance = null;

    FileDatabase dataStore = null;
    FileNetService fileService = null;
    SessionInfo sessionInfo = null;
    /**
     * Maps task id to the copy of the file made in the upload directory; set by uploadFile.
     */
    HashMap<String, String> taskPaths = null;
    /**
     * Maps task id to the UploadTask's obj; an entry is stored only when obj is non-null.
     */
    HashMap<String, Object> pendingObjects = null;
    FileUploader uploader = null;

    // 供上传回调类调用
    static void requestUploadInfo(EC_UploadLogic logic, String sendDynamicId) {
        // Rebuilds and reports the file list for a dynamic id from the stored rows.
        logic.loadUploadTasks(sendDynamicId);
    }

    public static EC_UploadLogic getInstance(SessionInfo sessionInfo, FileDatabase fileDB,
                                             FileNetService fileService) {
        // The arguments matter only on the first call; later calls return the existing instance.
        if (instance == null) {
            instance = new EC_UploadLogic(fileDB, fileService, sessionInfo);
            CampoHub.getInstance().getEventBus().register(instance);
        }
        return instance;
    }

    private EC_UploadLogic(FileDatabase dataStore, FileNetService fileService, SessionInfo sessionInfo) {
        this.dataStore = dataStore;
        this.fileService = fileService;
        this.sessionInfo = sessionInfo;
        this.uploader = FileUploader.create(sessionInfo);
        this.taskPaths = new HashMap<>();
        this.pendingObjects = new HashMap<>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 发送上传请求
     *
     * @param type  type
     * @param files files 上传infoList
     * @param tasks tasks 上传taskList
     */
    public void sendUploadRequest(int type, ArrayList<UploadFileItem> files, ArrayList<UploadTask> tasks) {
        DownloadPayload payload = new DownloadPayload();
        // The task list travels in the payload, so the response handler can pair each returned URL
        // item with its task.
        payload.in = tasks;
        fileService.requestUploadUrls(type, files, payload);
    }

    // 发送上传信息请求

    /**
     * 查询上传附件信息并发送
     *
     * @param sendDynamicId 动态id
     */
    private void loadUploadTasks(String sendDynamicId) {

        JSONObject selectedData = dataStore.queryUploadRows(sendDynamicId); // 查询当前上传任务详细信息

        ArrayList<FileInfo> fileArr = new ArrayList<>();
        String dynamicId = null;
        String uuId = "";
        try {
            // Each row becomes a FileInfo. dynamicId keeps the last row's value, and that value is
            // used to look up the key sent with the list.
            JSONArray jArr = selectedData.getJSONArray("rows");
            int count = jArr.length();
            dynamicId = null;
            for (int i = 0; i < count; i++) {
                FileInfo info = new FileInfo();
                JSONObject item = jArr.getJSONObject(i);
                dynamicId = item.getString("dynamicId");
                info.fsid = item.getString("fsid");
                info.name = item.getString("ioFileName");
                info.width = item.getInt("width");
                info.height = item.getInt("height");
                // originSend 0 maps to upload type 2; any other value maps to 1.
                info.uploadType = item.getInt("originSend") == 0
                        ? 2 : 1;
                fileArr.add(info);
            }
            // 查询dynamicId
            uuId = dataStore.findDynamicKey(dynamicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSON error the partial list is still reported, with uuId left empty unless the
        // lookup had already run.
        fileService.reportFileList(uuId, dynamicId, fileArr);
    }

    /**
     * 获取上传信息回调
     *
     * @param response response
     */
    @c.a.a_2(a = "queryfsid_key", b = ThreadMode.MainThread)
    public void onEventHandQueryFsid(Object response) {
        // Both response kinds share one handler, because each carries the same task list payload.
        handleQueryResult(response);
    }

    /**
     * 获取上传地址回调
     *
     * @param response response
     */
    @c.a.a_2(a = "queryft_key", b = ThreadMode.MainThread)
    public void onEventHandQueryToken(Object response) {
        handleQueryResult(response);
    }

    /**
     * 上传回调处理方法
     * @param response response
     */
    private void handleQueryResult(Object response) {
        if (response == null) {
            return;
        }

        int code;
        String uuId = null;
        Object uploadCacheData = null;
        JsonObject wraper = (JsonObject) ((EventPayload) response).response;
        DownloadPayload payload = (DownloadPayload) ((EventPayload) response).request;
        // The request must be a DownloadPayload whose in field holds the UploadTask list.
        ArrayList<UploadTask> tasks = (ArrayList<UploadTask>) payload.in;

        // The first task decides how a failure is reported: its dynamicId names the record and its
        // obj picks the channel. With an empty list, both stay null.
        if (tasks.size() > 0) {
            uuId = tasks.get(0).dynamicId;
            uploadCacheData = tasks.get(0).obj;
        }

        code = -1;
        // code stays -1 when the wrapper is missing or its code is JSON null; otherwise the code's
        // text is parsed.
        if (wraper != null && !wraper.get("code").isJsonNull()) {
            code = Integer.parseInt(wraper.get("code").toString());
        }

        if (wraper == null || code != 0 || wraper.get("value").isJsonNull()) {
            // With no obj, the failure is treated as a post error: status 3 is written through
            // three store calls and a sendDynamicError notice goes to the page. An
            // UploadCacheImage is sent back with code -1 instead. Any other obj type reports
            // nothing.
            if (uploadCacheData == null) {
                // 抛事件，页面处理
                NativeHandleData nativeData = new NativeHandleData();
                nativeData.body = new NativeBody();
                nativeData.code = -1;
                nativeData.moduleId = ModuleIds.current();
                nativeData.body.sendDynamicId = uuId;
                nativeData.notifyType = "sendDynamicError";

                dataStore.setStatus(uuId, 3);
                dataStore.recordTask(uuId, uuId, 3, 0L);
                dataStore.recordUpload(uuId, uuId, 3, 0L);
                ViewDispatcher.dispatchJson(JsonHelper.getMapper().toJson(nativeData));
            } else if (uploadCacheData instanceof UploadCacheImage) {
                UploadCacheImage data = (UploadCacheImage) uploadCacheData;
                data.code = -1;
                ViewDispatcher.dispatchUploadImage(data);
            }
        } else {
            try {
                // 获取上传地址成功
                UploadUrlsResponse getFTResult = JsonHelper.fromJson(UploadUrlsResponse.class, wraper);
                // Item i goes with task i, and the loop count follows the response. An exception,
                // such as more items than tasks, is printed by the catch below, and the remaining
                // items are not started.
                for (int i = 0, count = getFTResult.value.size(); i < count; i++) {
                    UploadTask task = tasks.get(i);
                    UploadUrlItem item = getFTResult.value.get(i);
                    String filePath = task.ioPath;
                    String taskId = task.taskId;

                    // The fsid is stored on both task records before the upload begins.
                    dataStore.setFsid(taskId, item.fsid);
                    dataStore.setUploadFsid(taskId, item.fsid);
                    if (task.obj != null) {
                        pendingObjects.put(taskId, task.obj);
                    }
                    uploadFile(item.fsid, taskId, item.queryUrl, item.uploadUrl, filePath);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件上传入口
     *
     * @param fsid       fsid
     * @param taskId     taskId
     * @param queryUrl   获取上传地址接口
     * @param uploadUrl  上传地址
     * @param ioFileName 文件地址
     */
    public void uploadFile(String fsid, String taskId, String queryUrl, String uploadUrl, String ioFileName) {
        AccountUtil.ensureDir(FilePaths.uploadDir);

        File file = new File(ioFileName);
        // The length comes from the original file and is the size passed to the uploader.
        long fileLength = file.length();

        // Takes the text after the last dot of the file name as the extension; a name without a
        // dot yields the whole name.
        String extensionName = file.getName().substring(file.getName().lastIndexOf(".") + 1);
        // The copy is named after the task id with the original extension: a.png for task t7
        // becomes t7.png in the upload directory.
        String uploadFile = FilePaths.uploadDir + taskId + "." + extensionName;

        File file2 = new File(uploadFile);
        // An existing copy is reused as is, so a repeated task id keeps its first copy.
        if (!file2.exists()) {
            FileCopier.copy(file, FilePaths.uploadDir, taskId + "." + extensionName);
        }
        uploadFile = FilePaths.uploadDir + taskId + "." + extensionName;

        // Records the copy's path for this task.
        taskPaths.put(taskId, uploadFile);

        // upload file
        uploader.upload(fsid, taskId, queryUrl, uploadUrl, uploadFile, fileLength, new UploadCallback(this));
    }

    // 取消上传

    /**
     * 取消上传
     *
     * @param taskId
     */
    public void cancelUpload(String taskId) {
        uploader.cancel(taskId);
    }

    // 停止上传

    /**
     * 停止上传
     */
    public void stopUpload() {
        uploader.stop();
    }

    void postResult(Object result) {
        // Results are posted on the event bus under the task upload key.
        CampoHub.getInstance().getEventBus().post(result, "task_upload_key");
    }

    public void release() {
        if (uploader != null) {
            // Stops active uploads before releasing the uploader.
            stopUpload();
            uploader.release();
            uploader = null;
        }
        // Unregistering and clearing the static reference let the next getInstance build and
        // register a fresh instance.
        CampoHub.getInstance().getEventBus().unregister(this);
        instance = null;
    }
}
