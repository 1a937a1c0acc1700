/*
 * Downloads images in two stages. It first asks the file service for download URLs by fsid; when
 * the URL response event arrives, it starts one transfer per URL with one of two downloader
 * engines, chosen by image type. A single instance from getInstance is registered on the event bus
 * and keeps pendingObjects, which maps each task id to its request object. That object later
 * decides how a finished download is reported. onDownloadFinished updates the task row, pushes
 * image data to the page or posts a DownloadResult, and drops the pending entry.
 */
package com.teldalin.ecircle.netservice.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import com.google.gson.JsonObject;
import com.teldalin.campo.CampoHub;
import com.teldalin.campo.event.EventPayload;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.view.bridge.ViewDispatcher;
import com.teldalin.ecircle.R;
import com.teldalin.ecircle.model.DownloadResult;
import com.teldalin.ecircle.db.FileDatabase;
import com.teldalin.ecircle.config.FilePaths;
import com.teldalin.ecircle.netservice.FileNetService;
import com.teldalin.ecircle.netservice.file.model.DownloadFileItem;
import com.teldalin.ecircle.netservice.file.model.DownloadPayload;
import com.teldalin.ecircle.netservice.file.model.DownloadRequest;
import com.teldalin.ecircle.netservice.file.model.DownloadTask;
import com.teldalin.ecircle.netservice.file.model.DownloadUrlItem;
import com.teldalin.ecircle.netservice.file.model.DownloadUrlsResponse;
import com.teldalin.ecircle.netservice.file.model.ImageInfo;
import com.teldalin.ecircle.netservice.file.model.ImageTypeInfo;
import com.ixrarel.mobile.android.util.file.AccountUtil;
import com.ixrarel.mobile.android.util.file.Base64Util;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.io.ResourceRecycler;
import com.ixrarel.mobile.apiframework.apiservice.MgwGatewayService;

import eb.eventbus.ThreadMode;

import session.SessionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载类
 */
public class EC_DownloadLogic {

    /**
     * Set by getInstance and cleared by release, so the first getInstance after a release builds
     * and registers a new instance.
     */
    private static EC_DownloadLogic instance = null;
    Context context = null;
    FileDatabase dataStore = null;
    FileNetService fileService = null;
    SessionInfo sessionInfo = null;
    ImageDownloader downloader = null;
    AltImageDownloader altDownloader = null;
    /**
     * Maps task id to the request object given to downloadImage. It is filled when a task starts
     * and read on completion to choose how the result is delivered.
     */
    HashMap<String, Object> pendingObjects = null;

    // 供下载回调类调用
    static void requestDownloadUrl(EC_DownloadLogic logic, String taskId) {
        // Re-requests a URL for an existing task. It reuses the task's stored fsid and request
        // object.
        logic.downloadByFsid(taskId);
    }

    // 供下载回调类调用
    static void notifyDownloadFinished(EC_DownloadLogic logic, String taskId, int errcode, String path) {
        logic.onDownloadFinished(taskId, errcode, path);
    }

    public static EC_DownloadLogic getInstance(SessionInfo sessionInfo, FileDatabase fileDB,
                                               FileNetService fileService, MgwGatewayService mgw) {
        // The arguments matter only on the first call; later calls return the existing instance
        // and ignore them.
        if (instance == null) {
            instance = new EC_DownloadLogic(fileDB, fileService, sessionInfo, mgw);
            // Registers the new instance with the shared event bus; release undoes this.
            CampoHub.getInstance().getEventBus().register(instance);
        }
        return instance;
    }

    private EC_DownloadLogic(FileDatabase dataStore, FileNetService fileService,
                             SessionInfo sessionInfo, MgwGatewayService mgw) {

        this.dataStore = dataStore;
        // The context comes from the database and is later used to load the error placeholder
        // drawable.
        this.context = dataStore.getContext();
        this.fileService = fileService;
        this.sessionInfo = sessionInfo;
        this.downloader = ImageDownloader.create(sessionInfo, mgw);
        this.altDownloader = AltImageDownloader.create(sessionInfo, mgw);
        this.pendingObjects = new HashMap<>();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        CampoHub.getInstance().getEventBus().unregister(instance);
        if (downloader != null) {
            downloader.stop();
            downloader.release();
            downloader = null;
        }
        if (altDownloader != null) {
            altDownloader.stop();
            altDownloader.release();
            altDownloader = null;
        }
        pendingObjects.clear();
        // Clearing the static reference lets the next getInstance build a fresh instance.
        instance = null;
    }

    /**
     * 发送下载请求
     *
     * @param downloadRequest DownloadRequest
     * @param fsidTaskIdMap   fsidTaskIdMap
     * @param requestData     requestData 请求数据
     */
    public void sendDownloadRequest(DownloadRequest downloadRequest, HashMap<String, String> fsidTaskIdMap,
                                    Object requestData) {
        DownloadPayload payload = new DownloadPayload();
        // The payload comes back as the request of the response event, so the handler there can
        // recover the fsid-to-task map and the original request data.
        payload.in = requestData;
        payload.fsTaskIdMap = fsidTaskIdMap;
        fileService.requestDownloadUrls(downloadRequest, payload);
    }

    // 通过fsid获取下载地址

    /**
     * 获取下载地址
     *
     * @param taskId taskId
     */
    private void downloadByFsid(String taskId) {
        Object requestData;
        // Null when no object was stored for this task; it is then forwarded as null.
        requestData = pendingObjects.get(taskId);

        DownloadRequest downloadRequest = new DownloadRequest();
        String fsid = dataStore.getFsid(taskId);
        downloadRequest.files = new ArrayList<>();
        HashMap<String, String> fsTaskIdMap = new HashMap<>();

        // Builds a single-file request of download type 1. The map lets the response be traced
        // back to this task id.
        downloadRequest.downloadType = 1;
        DownloadFileItem imgItem = new DownloadFileItem();
        imgItem.fsid = fsid;
        downloadRequest.files.add(imgItem);
        fsTaskIdMap.put(imgItem.fsid, taskId);

        if (downloadRequest.files.size() > 0) {
            sendDownloadRequest(downloadRequest, fsTaskIdMap, requestData);
        }
    }

    /**
     * 获取下载地址回调
     *
     * @param response
     */
    @c.a.a_2(a = "querydownurl_key", b = ThreadMode.MainThread)
    public void onEventHandQueryftData(Object response) {
        if (response == null) {
            return;
        }
        // Expects the server JSON as the response and a DownloadPayload as the request; any other
        // shape fails the casts.
        JsonObject wraper = (JsonObject) ((EventPayload) response).response;
        DownloadPayload payload = (DownloadPayload) ((EventPayload) response).request;
        HashMap<String, String> fsTaskIdMap = payload.fsTaskIdMap;


        int code = -1;
        // code stays -1 when the wrapper is missing or its code is JSON null; otherwise the code's
        // text is parsed, for example 0 on success.
        if (wraper != null && !wraper.get("code").isJsonNull()) {
            code = Integer.parseInt(wraper.get("code").toString());
        }

        if (wraper == null || code != 0 || wraper.get("value").isJsonNull()) {
            // On any failure, every fsid in the request gets an error placeholder result instead
            // of a download.
            downloadErrorPlaceholders(fsTaskIdMap);
        } else {
            // 获取下载地址成功
            DownloadUrlsResponse data = JsonHelper.fromJson(DownloadUrlsResponse.class, wraper.get("value").toString());
            ImageTypeInfo imgTypeData;
            if (payload.in instanceof ImageTypeInfo) {
                imgTypeData = (ImageTypeInfo) payload.in;

            } else {
                imgTypeData = null;
            }
            int index = 0;
            // With an ImageTypeInfo request, URL item i is paired with byImgTypes entry i, so both
            // lists must be in the same order. Otherwise every item gets the same request object.
            for (DownloadUrlItem downloadUrls : data.urls) {
                Object obj = payload.in;
                if (payload.in instanceof ImageTypeInfo) {
                    obj = imgTypeData.byImgTypes.get(index);
                }
                index++; // 顺序下载
                // The task id is found through the fsid the server returns; an fsid missing from
                // the map gives a null task id.
                downloadImage(downloadUrls.fsid, fsTaskIdMap.get(downloadUrls.fsid), downloadUrls.downloadUrl, obj);
            }
        }
    }

    /**
     * 下载图片
     *
     * @param fsid       fsid
     * @param taskId     taskid
     * @param downloadUr 下载地址
     * @param requestObj 数据
     */
    public void downloadImage(String fsid, String taskId, String downloadUr, Object requestObj) {
        // Every task starts as a jpg with offset and size 0; the offset may be raised below to
        // resume a partial file.
        DownloadTask task = new DownloadTask();
        task.task_id = taskId;
        task.fsid = fsid;
        task.url = downloadUr;
        task.status = 0;
        task.fex_tname = "jpg";
        task.transoffset = 0;
        task.task_type = 2;
        task.filesize = 0;
        task.ErrorCode = 0;
        // Stored before the transfer starts, so completion handling and URL re-requests can find
        // the object by task id.
        pendingObjects.put(task.task_id, requestObj);
        int imgType = 0;
        String reqId = "";
        // Maps the request to an image type. For CacheImgInfo, 1 stays 1 and 2 becomes 3.
        // CompanyThumbnailData gives 1, ImageInfo keeps its own type, and anything else gives 0.
        if (requestObj instanceof CacheImgInfo) {
            CacheImgInfo info = (CacheImgInfo) requestObj;
            reqId = info.reqid;
            if (info.imgType == 1) {
                imgType = 1;
            } else if (info.imgType == 2) {
                imgType = 3;
                // For cached type-2 images only the first comma-separated part of the fsid is
                // kept, so "a1,b2" becomes "a1".
                task.fsid = fsid.split(",")[0];
            }
        } else if (requestObj instanceof CompanyThumbnailData) {
            reqId = dataStore.getReqId(fsid);
            imgType = 1;
        } else if (requestObj instanceof ImageInfo) {
            imgType = ((ImageInfo) requestObj).imgType;
            reqId = dataStore.getReqId(fsid);
        } else {
            imgType = 0;
        }
        AccountUtil.ensureDir(FilePaths.imageDir);

        AccountUtil.ensureDir(FilePaths.tempDir);
        String tempDownLoadPath = FilePaths.tempDir + task.task_id + "." + task.fex_tname;
        // The temp file is named after the task id with .jpg and is deleted first, so each attempt
        // writes it from scratch.
        AccountUtil.deleteFile(tempDownLoadPath);
        String downloadedImgPath = FilePaths.imageDir + task.task_id
                + "." + task.fex_tname;
        File downloaded = new File(downloadedImgPath);
        // A non-empty final file is treated as partly downloaded, and its length becomes the
        // resume offset: 40960 bytes give transoffset 40960. An empty file is deleted and the
        // download starts at 0.
        if (downloaded.exists() && downloaded.length() != 0) {
            task.transoffset = (int) downloaded.length();
        } else {
            AccountUtil.deleteFile(downloadedImgPath);
        }
        // Records the task with the possibly trimmed fsid, the temp path, request id and image
        // type before an engine takes it.
        dataStore.insertTask(task.fsid, task.task_id, 1,
                2, tempDownLoadPath, reqId, imgType);

        // Types 1 and 3 use the alternate engine; every other type, including 0, uses the default
        // one.
        if (imgType == 1 || imgType == 3) {
            downloadPrimary(task, tempDownLoadPath, downloadedImgPath);
        } else {
            downloadFallback(task, tempDownLoadPath, downloadedImgPath);
        }
    }

    /**
     * 图片类型为1或3时的下载
     *
     * @param task    task实体
     * @param tempDir 下载目录
     * @param destDir 存储目录
     */
    public void downloadPrimary(DownloadTask task, String tempDir, String destDir) {
        // Each download gets its own callback object bound to this instance.
        altDownloader.download(destDir, tempDir, task.url, task.task_id, task.transoffset, task.filesize,
                new DownloadCallback(this));
    }

    /**
     * 其余图片类型的下载
     *
     * @param task    task实体
     * @param tempDir 下载目录
     * @param destDir 存储目录
     */
    public void downloadFallback(DownloadTask task, String tempDir, String destDir) {
        downloader.download(destDir, tempDir, task.url, task.task_id, task.transoffset, task.filesize,
                new FallbackDownloadCallback(this));
    }

    /**
     * 下载失败
     *
     * @param fsTaskIdMap fsTaskIdMap Map
     */
    public void downloadErrorPlaceholders(HashMap<String, String> fsTaskIdMap) {
        // A null map posts nothing.
        if (fsTaskIdMap == null) {
            return;
        }

        for (Map.Entry<String, String> entry : fsTaskIdMap.entrySet()) {

            // The map runs from fsid to task id, so this key is an fsid and is used as the
            // result's fsid.
            String taskId = entry.getKey();
            String fsid = taskId;
            // 兼容获取图片地址失败情况
            DownloadResult result = new DownloadResult();
            result.fsid = fsid;

            // The placeholder is written into the temp directory from an app drawable when
            // missing, and reused while the file exists.
            String errorImg = FilePaths.tempDir + "ecircle-error-img.jpg";
            File errorImgDir = new File(errorImg);
            if (!errorImgDir.exists()) {

                Bitmap errorbitmap = ((BitmapDrawable) context.
                        getResources().getDrawable(R.drawable.icon_preview_error)).getBitmap();
                ResourceRecycler.saveBitmap(errorImg, errorbitmap);
            }
            result.path = errorImg;

            // Every placeholder result here is posted with code 4 and type 1, whatever the
            // original request was.
            result.code = 4;
            result.type = 1;

            postResult(result);
        }

    }

    /**
     * 下载完成
     *
     * @param taskId  taskId
     * @param errcode errcode
     * @param path    下载路径
     */
    private void onDownloadFinished(String taskId, int errcode, String path) {

        // Null when no request object was stored; then only the database status changes and
        // nothing is dispatched.
        Object requestData = pendingObjects.get(taskId);
        if (errcode != 0) {
            // On failure, the stored error code decides the outcome. 500 or 404 marks the task
            // failed with status 3; any other error stores errcode with status 4. Success sets
            // status 3.
            int dbError = dataStore.getErrorCode(taskId);
            if (dbError == 500 || dbError == 404) {
                dataStore.markFailed(taskId, path);
                dataStore.updateStatus(taskId, 3);
            } else {
                dataStore.updateError(taskId, errcode);
                dataStore.updateStatus(taskId, 4);
            }
        } else {
            dataStore.updateStatus(taskId, 3);
        }
        // The stored order is used only for cached-image results.
        int imgOrder = dataStore.getImageOrder(taskId);

        if (requestData instanceof CompanyThumbnailData) {
            if (errcode != 0) {
                // Thumbnail and cached-image requests send nothing to the page on error; their
                // pending entry is dropped before this return.
                pendingObjects.remove(taskId);
                return;
            }
            CompanyThumbnailData tpData = (CompanyThumbnailData) requestData;
            JSONObject selectedData;
            // Fetches the company's thumbnail rows to find this task's position among them.
            selectedData = dataStore.queryThumbnailRows(tpData.companyId, 1, tpData.imgCount);
            int index = 0;
            try {
                JSONArray jArr = selectedData.getJSONArray("rows");

                // index becomes the 1-based position of the matching task id: rows a, b, c and
                // task b give 2. With no match it ends at the row count. With no rows, or a JSON
                // error before the loop, it stays 0.
                for (int i = 0; i < jArr.length(); i++) {
                    index = i + 1;
                    JSONObject item = jArr.getJSONObject(i);
                    String finishedImg = item.getString("taskId");
                    if (!TextUtils.isEmpty(finishedImg) && taskId.equals(finishedImg)) {
                        break;
                    }
                }
            } catch (Exception e) {
            }
            ImageArr tpResult = new ImageArr();
            HashMap<String, Object> output = new HashMap<>();
            // The first element is used as width and the second as height.
            int[] imageSize = dataStore.getImageSize(taskId);
            // The page receives the file content as Base64 together with its path, size and
            // position.
            output.put("base64", Base64Util.encode(path));
            output.put("img", taskId);
            output.put("compressPath", path);
            output.put("ext", "jpg");
            output.put("imgOrder", index);
            output.put("width", imageSize[0]);
            output.put("height", imageSize[1]);
            tpResult.imglist.add(output);
            ViewDispatcher.dispatchThumbnails(tpData, tpResult);

        } else if (requestData instanceof CacheImgInfo) {
            if (errcode != 0) {
                pendingObjects.remove(taskId);
                return;
            }
            CacheImgInfo imgData = (CacheImgInfo) requestData;
            HashMap<String, Object> out = new HashMap<>();
            ImageArr imgResult = new ImageArr();
            int[] imgSize = dataStore.getImageSize(taskId);
            out.put("base64", Base64Util.encode(path));
            out.put("img", taskId);
            out.put("imgOrder", imgOrder);
            out.put("compressPath", path);
            out.put("ext", "jpg");
            out.put("width", imgSize[0]);
            out.put("height", imgSize[1]);
            imgResult.imglist.add(out);
            ViewDispatcher.dispatchCachedImage(imgData, imgResult);
        } else if (requestData instanceof ImageInfo) {
            ImageInfo imgData = (ImageInfo) requestData;
            DownloadResult result = new DownloadResult();
            result.fsid = imgData.fsid;
            // A failed ImageInfo download still produces a result; it points at the placeholder
            // image and carries the non-zero errcode.
            if (errcode != 0) {
                String errorImg = FilePaths.tempDir + "ecircle-error-img.jpg";
                File errorImgDir = new File(errorImg);
                if (!errorImgDir.exists()) {

                    Bitmap errorbitmap = ((BitmapDrawable) context.
                            getResources().getDrawable(R.drawable.icon_preview_error)).getBitmap();
                    ResourceRecycler.saveBitmap(errorImg, errorbitmap);
                }
                result.path = errorImg;
            } else {
                result.path = path;
            }
            result.code = errcode;
            result.type = imgData.imgType;
            postResult(result);
        }
        // The pending entry is dropped here; failed thumbnail and cached-image tasks drop theirs
        // before their early return above.
        if (pendingObjects.containsKey(taskId)) {
            pendingObjects.remove(taskId);
        }
    }

    void postResult(Object result) {
        // Results are posted on the event bus under the task download key.
        CampoHub.getInstance().getEventBus().post(result, "task_download_key");
    }
}
