/*
 * Downloads images in two steps: it first asks the service for download URLs, then runs each URL
 * through one of two shared download managers and reports the result back to whoever asked.
 * submitRequest packs the caller's delegate and an fsid-to-task-id map into UploadParams.
 * handleBatch reads these back with a URL list and calls downloadImage for each URL. downloadImage
 * stores the delegate in pendingObjects under the task id, prepares the local files and the task
 * record, and starts the transfer. Listener callbacks write status codes to taskDb and end in
 * onDownloadFinished, which answers the stored delegate and then drops it.
 */
package com.teldalin.ecircle.netservice.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.event.MgtManager;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.CacheImgInfo;
import com.teldalin.campo.jsobject.CompanyThumbnailData;
import com.teldalin.campo.jsobject.ImageArr;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.R;
import com.teldalin.ecircle.config.AppConfig2;
import com.teldalin.ecircle.gallery.DownloadEvent;
import com.teldalin.ecircle.netservice.DynamicRequestSender;
import com.teldalin.ecircle.netservice.upload.model.ImageGroup;
import com.teldalin.ecircle.netservice.upload.model.ImageItem;
import com.teldalin.ecircle.netservice.upload.model.UploadParams;
import com.teldalin.ecircle.netservice.upload.model.UploadTaskRecord;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.StatusInfo;
import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.repository.DynamicCommentRepository;
import com.ixrarel.mobile.android.repository.DynamicImageRepository;
import com.ixrarel.mobile.android.repository.RepositoryFactory;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.db.circle.ImageTask;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.model.data.DownloadRequest;
import com.ixrarel.mobile.apiframework.model.data.DownloadUrlItem;
import com.ixrarel.mobile.apiframework.model.data.DownloadUrlList;
import com.ixrarel.mobile.apiframework.model.data.ThumbnailInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 此类为 ECircle 请求资源文件管理类
 */

public class NetFileManager {
    /**
     * Used only to load the error drawable when the placeholder image file is first written.
     */
    private Context context;
    /**
     * Process-wide instance; release sets it back to null so getInstance builds a fresh manager.
     */
    private static NetFileManager instance = null;
    /**
     * Receives the URL requests from submitRequest.
     */
    private DynamicRequestSender service = null;
    private MgtManager config;
    /**
     * Holds the CompanyImageDownloader singleton; downloadWithImageDownloader sends every image
     * type other than 1 and 3 through it.
     */
    private CompanyImageDownloader imageDownloader;
    /**
     * Holds the ImageDownloader singleton; downloadWithCompanyDownloader sends image types 1 and 3
     * through it.
     */
    private ImageDownloader companyDownloader;//for company data

    /**
     * 类似C#中的回调委托，当Http请求结束的时候，通过此对象通知发送请求的代码
     */
    private HashMap<String, Object> pendingObjects;

    /**
     * Supplies reqid (findFirstImage), the image count used as imgOrder, and the width and height
     * for JS responses.
     */
    private DynamicImageRepository thumbHelper;
    /**
     * Serves as the task store: it maps a task id back to its fsid and receives every status code
     * the listeners report.
     */
    private DynamicCommentRepository taskDb;

    /**
     * 私有构造函数
     * @param context
     * @param config
     */
    private NetFileManager(Context context, DynamicRequestSender service, MgtManager config, SessionAuthenticator sessionAuthenticator) {
        this.context = context;
        this.service = service;

        this.config = config;
        // Both downloaders are singletons, so if they already exist these calls return them and
        // the config and authenticator passed here are not used.
        imageDownloader = CompanyImageDownloader.getInstance(config, sessionAuthenticator);
        companyDownloader = ImageDownloader.getInstance(config,sessionAuthenticator);
        pendingObjects = new HashMap<String, Object>();
        thumbHelper = RepositoryFactory.getDynamicImageRepository();
        taskDb = RepositoryFactory.getDynamicCommentRepository();
    }

    /**
     * 单例模式，获取实例
     * @param config
     * @param context
     * @return
     */
    public static NetFileManager getInstance(MgtManager config, Context context, DynamicRequestSender service, SessionAuthenticator sessionAuthenticator){
        // The arguments matter only on the first call, or on the first call after release; every
        // other call returns the existing manager.
        if (instance == null) instance = new NetFileManager(context, service, config, sessionAuthenticator);
        return instance;
    }

    /**
     * 释放，使下次getInstance重新创建类
     */
    public void release(){
        // Each downloader is stopped before its singleton is cleared, so no transfer keeps calling
        // listeners that point into this manager.
        if(imageDownloader != null){
            imageDownloader.stopAll();
            imageDownloader.release();
            imageDownloader=null;
        }
        if(companyDownloader != null){
            companyDownloader.stopAll();
            companyDownloader.release();
            companyDownloader=null;
        }
        // Delegates still waiting get no response after this.
        pendingObjects.clear();
        instance=null;
    }

    /**
     * 发送请求下载图片的相关URL
     * @param downloadRequest
     * @param fsTaskIdMap 原文件标识
     * @param delegate
     */
    public void submitRequest(DownloadRequest downloadRequest, HashMap<String, String> fsTaskIdMap, Object delegate) {
        UploadParams param = new UploadParams();
        // handleBatch reads this delegate back from param.in; an ImageGroup here means each URL in
        // the reply gets its own entry of byImgTypes.
        param.in = delegate;
        // handleBatch needs this map to find the task id for each fsid in the reply.
        param.fsTaskIdMap = fsTaskIdMap;
        service.requestDownloadUrls(downloadRequest, param);
    }

    /**
     * Runs after a 401. It rebuilds a one-file request from the fsid stored for taskId and reuses
     * the pending delegate, so the result of the retried download still reaches the original
     * caller under the same task id.
     */
    private void requestImage(String taskId) {
        Object delegate = pendingObjects.get(taskId);
        DownloadRequest downloadRequest = new DownloadRequest();

        String fsid = taskDb.getCommentText(taskId);
        downloadRequest.setFiles(new ArrayList<ThumbnailInfo>());
        HashMap<String, String> fsTaskIdMap = new HashMap<String, String>();//原文件标识

        downloadRequest.setDownloadType(1);

        ThumbnailInfo fileInfo = new ThumbnailInfo();
        fileInfo.setFsid(fsid);
        downloadRequest.getFiles().add(fileInfo);
        // The task id is keyed by the fsid, matching the map that handleBatch looks up.
        fsTaskIdMap.put(fileInfo.getFsid(), taskId);

        if (downloadRequest.getFiles().size() > 0) submitRequest(downloadRequest, fsTaskIdMap, delegate);
    }

    /**
     * @param downloadUrlList 文件下载的相关URL
     */
    public void handleBatch(DownloadUrlList downloadUrlList, UploadParams param) {
    	/*
    	 * 请求文件下载URL返回的回调
    	 */
        HashMap<String, String> fsTaskIdMap = param.fsTaskIdMap;
        //此处为了处理 ，去服务器获取 文件下载相关信息失败之后，更新图片的占位图
        if (downloadUrlList == null) {
        	// A null list means the URL request failed, so a placeholder event is posted for every
        	// fsid in the map.
        	showErrorPlaceholders(fsTaskIdMap);
        } else {
            int j = 0;
            // When the delegate is an ImageGroup, byImgTypes must hold at least as many entries as
            // there are URLs, in the same order.
            ImageGroup group = (param.in instanceof ImageGroup) ? (ImageGroup) param.in : null;
            for (DownloadUrlItem item : downloadUrlList.getUrls()) {
                // Pairs the j-th URL with the j-th group entry. For example, URLs [a, b] get
                // byImgTypes[0] and byImgTypes[1]. Any other delegate is shared by all URLs.
                Object o = (param.in instanceof ImageGroup) ? group.byImgTypes.get(j) : param.in;
                j++;
                // If an fsid is missing from the map, downloadImage gets a null task id.
                downloadImage(item.getFsid(), fsTaskIdMap.get(item.getFsid()), item.getDownloadUrl(), o);
            }
        }
    }

    /**
     *  db download requests
     */
    public void downloadImage(String fsid, String taskId, String url, Object o) {
        // The record starts at offset 0 with an unknown size (0); below, the offset moves forward
        // only if a partial file already exists.
        final UploadTaskRecord task = new UploadTaskRecord();

        task.task_id = taskId;
        task.fsid = fsid;
        task.url = url;
        task.status = 0;
        task.fex_tname = "jpg";
        task.transoffset = 0;
        task.task_type = 2;
        task.filesize = 0;
        task.ErrorCode = 0;

        // The delegate must be stored before the transfer starts, because callbacks look it up by
        // task id. A second download with the same task id replaces the earlier delegate.
        pendingObjects.put(task.task_id, o);
        String reqid = "";
        int imgType = 0;

        // The image type depends on the delegate's class. CacheImgInfo type 1 gives 1 and type 2
        // gives 3. CompanyThumbnailData gives 1. ImageItem keeps its own imgType. Anything else
        // stays 0.
        if (o instanceof CacheImgInfo) {
            CacheImgInfo info = (CacheImgInfo) o;
            reqid = info.reqid;
            if (info.imgType == 1) {
                imgType = 1;
            } else if (info.imgType == 2) {
                //大图片下载,多张的时候,fsid,fsid1,fsid2...,默认取第一张fsid作为下载的fsid,作为标记
                imgType = 3;
                // For "f1,f2,f3" the task record's fsid becomes "f1"; the url and the fsid
                // argument stay unchanged.
                task.fsid = fsid.split(",")[0];
            }
        } else if (o instanceof CompanyThumbnailData) {
            reqid = thumbHelper.findFirstImage(fsid);
            imgType = 1;
        } else if (o instanceof ImageItem) {
            ImageItem item = (ImageItem) o;
            imgType = item.imgType;
            reqid = thumbHelper.findFirstImage(fsid);
        }

        // Both directories are created first so that the files below can be made inside them.
        StringUtils.makeDirs(AppConfig2.enterpriseId);
        StringUtils.makeDirs(AppConfig2.userName);
        // Both files are named after the task id. For task "t1" these are userName+"t1.jpg" and
        // enterpriseId+"t1.jpg".
        String relPath = AppConfig2.userName + task.task_id + "." + task.fex_tname;
        StringUtils.createFile(relPath);
        String absPath = AppConfig2.enterpriseId + task.task_id + "." + task.fex_tname;
        File file = new File(absPath);
        // A non-empty file here is resumed. For example, a 2048-byte file makes the transfer start
        // at offset 2048 instead of 0.
        if (file.exists() && file.length() != 0) {
            task.transoffset = (int) file.length();
        } else {
            StringUtils.createFile(absPath);
        }

        ImageTask dbTask = new ImageTask();
        dbTask.setFsid(task.fsid);
        dbTask.setTaskId(task.task_id);
        dbTask.setTaskType(1);
        dbTask.setImageType(2);
        dbTask.setIoFileName(relPath);
        dbTask.setDynamicId(reqid);
        // This later call sets the image type that is stored, so the record carries imgType.
        dbTask.setImageType(imgType);
        taskDb.deleteComment(dbTask);
        // Types 1 and 3 (thumbnails and cache images) go to companyDownloader; every other type,
        // including 0, goes to imageDownloader.
        switch (imgType) {
            case 1:case 3:
                downloadWithCompanyDownloader(task, relPath, absPath);
                break;
            default:
                downloadWithImageDownloader(task, relPath, absPath);
                break;
        }
    }

    public void downloadWithImageDownloader(final UploadTaskRecord task, final String relPath, final String absPath) {

        // The resume offset and the size from the task record are passed on; the listener below
        // connects transfer events to taskDb and onDownloadFinished.
        imageDownloader.addHttpDownload(absPath, relPath, task.url, task.task_id, task.transoffset, task.filesize,
                new DownloadListener() {
                    int attempts = 0;
                    int maxAttempts = 1000;

                    @Override
                    public void onMessage(String taskId, String msg) {

                    }

                    @Override
                    public void onProgressDetail(String taskId, int totalSize, int speed) {

                    }

                    @Override
                    public void onStatusChanged(String taskId, TaskStatus status, String url) {
                        StatusInfo info = new StatusInfo();
                        info.label = taskId;
                        info.level = status.getCode();
                        // Each status change is written to taskDb as the status code for that
                        // task.
                        taskDb.deleteCommentsByStatus(taskId, info.level);
                    }

                    @Override
                    public void onError(String taskId, String msg, String filePath) {
                        // The task is removed first, then completion is reported with status 0,
                        // and filePath becomes the path that onDownloadFinished encodes and sends
                        // back.
                        imageDownloader.removeTask(taskId);
                        Logger.info("下载成功 status=3=" + taskId, new Object[0]);
                        onDownloadFinished(taskId, 0, filePath);
                    }

                    @Override
                    public void onProgress(String taskId, int progress) {
                        // The network monitor decides from the progress value whether the transfer
                        // should be cancelled.
                        if (config.networkMonitor.shouldStop(progress)) {
                            imageDownloader.cancelTask(taskId);
                        }
                    }

                    @Override
                    public void onFileReady(String taskId, String httpErrorCode, String errorCode, String errorMsg) {
                        PostErrorEvent info = new PostErrorEvent();
                        info.taskId = taskId;
                        info.errorCode = errorCode;
                        info.errorMsg = errorMsg;
                        // Status 4 is written first, before the HTTP code is checked.
                        taskDb.deleteCommentsByStatus(taskId, 4);
                        taskDb.deleteReply(taskId,"");
                        // If no HTTP code is present, onDownloadFinished is not called and the
                        // delegate stays in pendingObjects. A non-numeric code makes parseInt
                        // throw.
                        if (!TextUtils.isEmpty(httpErrorCode)) {
                            int status = Integer.parseInt(httpErrorCode);
                            // On 401 the download URL is requested again under the same task id.
                            // Any other code ends the task with that code and an empty path.
                            if (status == 401) {
                                requestImage(taskId);
                            } else {
                                onDownloadFinished(taskId, status, "");
                            }
                        }
                        // The task is cancelled after every onFileReady, including the 401 case.
                        imageDownloader.cancelTask(taskId);
                    }

                    @Override
                    public void onComplete(String taskId, String msg) {

                    }

                    @Override
                    public void onRetry(String taskId, int attempts) {
                        PostErrorEvent info = new PostErrorEvent();
                        info.taskId = taskId;
                        info.errorCode = "1000";
                        // Every retry posts an error event with code 1000 on the download bus.
                        postEvent(info);
                    }
                });

    }

    public void downloadWithCompanyDownloader(final UploadTaskRecord task, final String relPath,
                                              final String absPath) {

        // This listener works like the one in downloadWithImageDownloader, but every remove and
        // cancel goes to companyDownloader.
        companyDownloader.addHttpDownload(absPath, relPath, task.url, task.task_id, task.transoffset, task.filesize,
                new DownloadListener() {
                    int attempts = 0;
                    int maxAttempts = 1000;

                    @Override
                    public void onMessage(String taskId, String msg) {

                    }

                    @Override
                    public void onProgressDetail(String taskId, int totalSize, int speed) {

                    }

                    @Override
                    public void onStatusChanged(String taskId, TaskStatus status, String url) {
                        StatusInfo info = new StatusInfo();
                        info.label = taskId;
                        info.level = status.getCode();
                        taskDb.deleteCommentsByStatus(taskId, info.level);
                    }

                    @Override
                    public void onError(String taskId, String msg, String filePath) {
                        // Reports completion with status 0 and the file path, the same as in the
                        // other listener.
                        companyDownloader.removeTask(taskId);
                        Logger.info("下载成功 status=3=" + taskId, new Object[0]);
                        onDownloadFinished(taskId, 0, filePath);
                    }

                    @Override
                    public void onProgress(String taskId, int progress) {
                        if (config.networkMonitor.shouldStop(progress)) {
                            companyDownloader.cancelTask(taskId);
                        }
                    }

                    @Override
                    public void onFileReady(String taskId, String httpErrorCode, String errorCode, String errorMsg) {
                        // Only this listener logs the HTTP error code before handling it.
                        Logger.info("下载失败  httpErrorCode==" + httpErrorCode, new Object[0]);
                        PostErrorEvent info = new PostErrorEvent();
                        info.taskId = taskId;
                        info.errorCode = errorCode;
                        info.errorMsg = errorMsg;
                        taskDb.deleteCommentsByStatus(taskId, 4);
                        taskDb.deleteReply(taskId,"");
                        // An empty code leaves the delegate pending; 401 requests the URL again;
                        // any other code finishes the task with that code.
                        if (!TextUtils.isEmpty(httpErrorCode)) {
                            int status = Integer.parseInt(httpErrorCode);
                            if (status == 401) {
                                requestImage(taskId);
                            } else {
                                onDownloadFinished(taskId, status, "");
                            }
                        }
                        companyDownloader.cancelTask(taskId);
                    }

                    @Override
                    public void onComplete(String taskId, String msg) {

                    }

                    @Override
                    public void onRetry(String taskId, int attempts) {
                        PostErrorEvent info = new PostErrorEvent();
                        info.taskId = taskId;
                        info.errorCode = "1000";
                        // Each retry posts error code 1000 on the bus.
                        postEvent(info);
                    }

                });

    }


    /**
     * 此处为了处理 ，去服务器获取 文件下载相关信息失败之后，更新图片的占位图
     * @param fsTaskIdMap 原文件名和fsTask
     */
    public void showErrorPlaceholders(HashMap<String, String> fsTaskIdMap) {
        // A null map posts nothing.
        if(fsTaskIdMap!=null){
            Iterator<Map.Entry<String, String>> iter = fsTaskIdMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = iter.next();
                String fsid = entry.getKey(); //原文件名
                DownloadEvent event = new DownloadEvent();
                event.title = fsid;
                // The placeholder is written once under the user directory from the error
                // drawable; later calls reuse the existing file.
                String filePath = AppConfig2.userName + "ecircle-error-img.jpg";
                if (!new File(filePath).exists()) {
                    Drawable d = context.getResources().getDrawable(R.drawable.icon_preview_error);
                    // The cast requires the error resource to be a bitmap drawable.
                    Bitmap bmp = ((BitmapDrawable) d).getBitmap();
                    BitmapHelper.saveBitmapToFile(filePath, bmp);
                }
                event.path = filePath;
                // Every placeholder event has level 4 and kind 1, and its title carries the fsid
                // so that receivers can match it.
                event.level = 4;
                event.kind = 1;
                postEvent(event);
            }
        }
    }

    private void onDownloadFinished(String taskId, int status, String logid) {
        // Status 0 ends with task status 3. A nonzero status ends with 4 unless the count below
        // returns 500 or 404.
        int taskStatus = 3;
        Object delegate = pendingObjects.get(taskId);
        if (status != 0){
            // For example, with status 403 and a count of 0, the status is recorded and the task
            // ends as 4. With a count of 404, deleteReply gets logid and the task stays at 3.
            int i=taskDb.countComments(taskId);
            if(i!=500 && i!=404){
                taskDb.hasCommentsByStatus(taskId, status);
                taskStatus = 4;
            }else {
                taskDb.deleteReply(taskId,logid);
            }

        }
        // The final task status is written before any response is sent.
        taskDb.deleteCommentsByStatus(taskId, taskStatus);
        // imgCount becomes imgOrder only in the cache-image response.
        int imgCount = thumbHelper.countImagesOf(taskId);

        if (delegate instanceof CompanyThumbnailData) {
            // Thumbnail and cache callers get no response on failure. Their delegates are removed
            // from pendingObjects before this return skips the removal at the end.
            if (status != 0) {
                pendingObjects.remove(taskId);
                return;
            }
            CompanyThumbnailData d = (CompanyThumbnailData) delegate;
            // imageIndex ends as the 1-based position of taskId in the first page. For [t7, t9,
            // t2] and t9 it is 2. If taskId is absent it is the list size, and for a null or empty
            // list it is 0.
            List<ImageTask> listtasks = taskDb.listCommentsPage(d.companyId, d.imgCount);
            int imageIndex = 0;
            if (listtasks != null) {
                for (int i = 0, size = listtasks.size(); i < size; i++) {
                    imageIndex = i + 1;
                    String id = listtasks.get(i).getTaskId();
                    if (!TextUtils.isEmpty(id)) {
                        if (taskId.equals(id)) {
                            break;
                        }
                    }
                }
            }
            ImageArr data = new ImageArr();
            HashMap<String, Object> map = new HashMap<String, Object>();
            DynamicImage image = thumbHelper.getImage(taskId);
            // On success logid holds the downloaded file path, so the JS side gets the file both
            // as base64 and as compressPath.
            map.put("base64", Base64Codec.encodeFile(logid));
            map.put("img", taskId);
            map.put("compressPath",logid);
            map.put("ext", "jpg");
            map.put("imgOrder", imageIndex);
            // thumbHelper must hold a row for this task, because its width and height are read
            // here.
            map.put("width", image.getWidth());
            map.put("height", image.getHeight());
            data.imglist.add(map);
            JsResponses.respondWithCompanyThumbnail(d, data);
        } else if (delegate instanceof CacheImgInfo) {
            if (status != 0) {
                pendingObjects.remove(taskId);
                return;
            }
            CacheImgInfo d = (CacheImgInfo) delegate;
            HashMap<String, Object> map = new HashMap<String, Object>();
            ImageArr data = new ImageArr();
            DynamicImage image = thumbHelper.getImage(taskId);
            map.put("base64", Base64Codec.encodeFile(logid));
            map.put("img", taskId);
            // Cache responses use imgCount for imgOrder instead of a position in the list.
            map.put("imgOrder", imgCount);
            map.put("compressPath",logid);
            map.put("ext", "jpg");
            map.put("width", image.getWidth());
            map.put("height", image.getHeight());
            data.imglist.add(map);
            JsResponses.respondWithCacheImage(d, data);
        } else if (delegate instanceof ImageItem) {
            ImageItem item = (ImageItem) delegate;
            DownloadEvent event = new DownloadEvent();
            event.title = item.fsid;
            // ImageItem callers get an event on failure too; the path then points to the shared
            // placeholder image instead of the downloaded file.
            if (status != 0) {
				String filePath = AppConfig2.userName+"ecircle-error-img.jpg";
				if (!new File(filePath).exists()) {
					Drawable d = context.getResources().getDrawable(R.drawable.icon_preview_error);
			        Bitmap bmp = ((BitmapDrawable)d).getBitmap();
			        BitmapHelper.saveBitmapToFile(filePath, bmp);
				}
				event.path = filePath;
            } else {
                event.path = logid;
            }
            // level carries 0 on success or the HTTP code on failure, and kind carries the item's
            // image type.
            event.level = status;
            event.kind = item.imgType;
            postEvent(event);
        }
        // Once the task is answered, its delegate is removed, so a later callback for the same
        // task id only updates taskDb.
        if (pendingObjects.containsKey(taskId)) pendingObjects.remove(taskId);
    }

    void postEvent(Object info) {
        // Every event and placeholder from this manager goes to the CampoManager bus under the
        // single key "task_download_key".
        CampoManager.peekInstance().getEventBus().post(info, "task_download_key");
    }
}
