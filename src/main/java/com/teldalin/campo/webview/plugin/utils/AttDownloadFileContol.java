/*
 * Connects web-page requests to download personal network-disk attachments with NetDiskManager,
 * and sends the outcomes back to the page as Cordova plugin results. The download and status-check
 * requests record, in attDownloadIdManager, which callback id and action type belong to each
 * attachment id, and then start or query tasks. Queries run on the RxJava io scheduler and answer
 * on the main thread. The constructor registers the instance on the netdisk event bus. The
 * annotated handlers then get progress, status and error events on a background thread, look up
 * the stored callback and action type, and reply through uploadSuccesCallbackJson or
 * uploadProCallbackJson, which reach the page only while a CampoActivity is the top activity.
 * Static helpers show a banner notification and open an item from it, and onDestroy undoes the
 * registration and clears the mappings.
 */
package com.teldalin.campo.webview.plugin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.R;
import com.teldalin.campo.jsobject.PluginAttDownloadFsidFileObj;
import com.teldalin.campo.jsobject.PluginAttDownloadProgress;
import com.teldalin.campo.jsobject.PluginAttDownloadResult;
import com.teldalin.campo.jsobject.PluginAttDownloadStatus;
import com.teldalin.campo.jsobject.PluginAttDownloadStatusList;
import com.teldalin.campo.jsobject.PluginAttDownloadUrlFileObj;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.webview.plugin.AttachUploadPlugin;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.message.NotifyMessage;
import com.ixrarel.core.NetDiskManager;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.RefreshEvent;
import com.ixrarel.upload.model.StatusInfo;
import com.ixrarel.upload.model.TaskInfo;
import com.ixrarel.c.a.model.DiskItem;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.service.IxrarelService;

import app.event.MgtManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 附件下载(个人网盘)的逻辑
 */
public class AttDownloadFileContol {
    /**
     * Request code passed to startActivityForResult when openFile launches the local preview, so
     * the preview's result comes back tagged with this value.
     */
    public static final int OPENLOCATIONFILEWHAT = 1001;//预览本地文件再打开
    /**
     * Per-instance map from attachment id to the page callback id, action type, file size and
     * offset. The download and check requests write it, and so does the progress handler. The
     * progress, status and error handlers read it to decide where and in what shape each event is
     * sent.
     */
    AttDownloadIdUtil attDownloadIdManager;//个人网盘任务与插件Task的关系
    /**
     * Code sent to the page when a download request arrives with no data object, or with an empty
     * url or fsid.
     */
    public static final int DOWNLOADDATANULLERROR = -1;

    /**
     * Each instance builds its own id mapping, so callbacks registered through one instance are
     * not visible to another.
     */
    public AttDownloadFileContol() {
        MgtManager mgtService = (MgtManager) IxrarelService.getInstance().getValue("MGTSERVICE");
        attDownloadIdManager = new AttDownloadIdUtil();
        // Registering here is what makes the @Subcriber handlers below receive netdisk events. The
        // instance stays registered until onDestroy unregisters it.
        NetdiskEventPoster.eventBus.register(this);
    }

    /**
     * 暂停个人网盘文件任务
     *
     * @param attachUploadPlugin 插件对象
     * @param callbackContext    CallbackContext
     * @param attachId           附件ID
     */
    public void pauseDownloadFile(final AttachUploadPlugin attachUploadPlugin, final CallbackContext callbackContext, String attachId) {
        // Pauses on the io scheduler and answers on the main thread. The reply is code 0 with an
        // empty description as soon as pauseTask returns, and it goes through the plugin's own
        // success callback for this call, not the callback stored for the download.
        rx.Observable.just(attachId).flatMap(new Func1<String, rx.Observable<PluginAttDownloadResult>>() {
            @Override
            public rx.Observable<PluginAttDownloadResult> call(String id) {
                NetDiskManager.getExistingInstance().pauseTask(id);
                PluginAttDownloadResult pluginAttDownloadResult = new PluginAttDownloadResult();
                pluginAttDownloadResult.setCode(0);
                pluginAttDownloadResult.setAttachId(id);
                pluginAttDownloadResult.setDesc("");
                return rx.Observable.just(pluginAttDownloadResult);
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PluginAttDownloadResult>() {
            @Override
            public void call(PluginAttDownloadResult pluginAttDownloadResult) {
                attachUploadPlugin.uploadSuccesCallbackJson(callbackContext, pluginAttDownloadResult, null);
                // Removes the entry recorded for this id by the download or check request, so the
                // handlers' lookups for it no longer return that request's callback id and action
                // type.
                attDownloadIdManager.remove(pluginAttDownloadResult.getAttachId());
            }
        });
    }

    /**
     * 下载个人网盘文件by附件url
     *
     * @param pluginAttDownloadUrlFileObj PluginAttDownloadUrlFileObj ,封装原始下载信息
     * @param callbackContext             callbackContext
     */
    public void downloadFileByUrl(CallbackContext callbackContext, PluginAttDownloadUrlFileObj pluginAttDownloadUrlFileObj) {
        // Input is checked before any mapping is stored. A null object fails with an empty
        // attachment id, and an empty url fails with the object's own id. Both are sent as code -1
        // on this request's callback.
        if (pluginAttDownloadUrlFileObj == null) {//下载原始数据异常
            postErrorByDownloadFormat(DOWNLOADDATANULLERROR, "", " data not null", callbackContext.getCallbackId());
            return;
        }
        if (TextUtils.isEmpty(pluginAttDownloadUrlFileObj.getUrl())) {//下载原始数据不对
            postErrorByDownloadFormat(DOWNLOADDATANULLERROR, pluginAttDownloadUrlFileObj.getAttachId(), " data or url not null", callbackContext.getCallbackId());
            return;
        }
        // The mapping is stored before the task is added, so progress and status events raised
        // once the task starts can already find this callback id. The action type makes those
        // events arrive as progress objects followed by one final result, not as status entries.
        attDownloadIdManager.put(pluginAttDownloadUrlFileObj.getAttachId(), callbackContext.getCallbackId(), pluginAttDownloadUrlFileObj.getFileSize(), "startCommonDownloadWithURL");
        // Later events are matched to this request only when their label or taskId equals the
        // attachment id passed here as the task id.
        NetDiskManager.getExistingInstance().addLocalTask(pluginAttDownloadUrlFileObj.getAttachId(), pluginAttDownloadUrlFileObj.getFromId(), pluginAttDownloadUrlFileObj.getFromName(), pluginAttDownloadUrlFileObj.getFileName(), pluginAttDownloadUrlFileObj.getUrl(), 3);
    }

    /**
     * 下载个人网盘文件by附件的fsid
     *
     * @param pluginAttDownloadFsidFileObj PluginAttDownloadFsidFileObj ,封装原始下载信息
     * @param callbackContext              callbackContext
     */
    public void downloadFileByFsid(CallbackContext callbackContext, PluginAttDownloadFsidFileObj pluginAttDownloadFsidFileObj) {
        // Same checks and ordering as downloadFileByUrl, with fsid in place of url, and the task
        // is added as a remote task instead of a local one.
        if (pluginAttDownloadFsidFileObj == null) {//下载原始数据异常
            postErrorByDownloadFormat(DOWNLOADDATANULLERROR, "", " data not null", callbackContext.getCallbackId());
            return;
        }
        if (TextUtils.isEmpty(pluginAttDownloadFsidFileObj.getFsid())) {//下载原始数据不对
            postErrorByDownloadFormat(DOWNLOADDATANULLERROR, pluginAttDownloadFsidFileObj.getAttachId(), " data or fsid not null", callbackContext.getCallbackId());
            return;
        }
        // Registered as startCommonDownloadWithFSid, which the status handler treats the same as
        // the URL download when the task completes.
        attDownloadIdManager.put(pluginAttDownloadFsidFileObj.getAttachId(), callbackContext.getCallbackId(), pluginAttDownloadFsidFileObj.getFileSize(), "startCommonDownloadWithFSid");
        NetDiskManager.getExistingInstance().addRemoteTask(pluginAttDownloadFsidFileObj.getAttachId(), pluginAttDownloadFsidFileObj.getFsid(), pluginAttDownloadFsidFileObj.getFileName(), pluginAttDownloadFsidFileObj.getFromId(), pluginAttDownloadFsidFileObj.getFromName(), 3);
    }

    /**
     * 查询个人网盘下载任务
     *
     * @param callbackContext CallbackContext
     * @param attachIds       附件ID列表
     */
    public void checkFileList(final CallbackContext callbackContext, String[] attachIds) {
        // Looks up all requested ids in one query on the io scheduler and builds one status entry
        // for each requested id. The whole list is sent on the main thread through this class's
        // success channel. Every requested id is also registered under action type checkFileList,
        // so later events for it come back as status entries on this same callback.
        rx.Observable.<String[]>just(attachIds).flatMap(new Func1<String[], rx.Observable<PluginAttDownloadStatusList>>() {

            @Override
            public rx.Observable<PluginAttDownloadStatusList> call(String[] attachIds) {
                List<DiskItem> diskItems = NetDiskManager.getExistingInstance().getItemsByIds(attachIds);
                PluginAttDownloadStatusList pluginAttDownloadStatusList = new PluginAttDownloadStatusList();
                pluginAttDownloadStatusList.setCode(0);
                pluginAttDownloadStatusList.setDesc("");
                // Each requested id is matched against the returned items by name, so the entries
                // follow the request order, not the query's order. An id given twice gets two
                // entries.
                for (String attachId : attachIds) {
                    DiskItem diskItemTemp = null;
                    for (DiskItem diskItem : diskItems) {
                        if (TextUtils.equals(diskItem.name, attachId)) {
                            diskItemTemp = diskItem;
                            break;
                        }
                    }
                    PluginAttDownloadStatus pluginAttDownloadStatus = new PluginAttDownloadStatus();
                    if (diskItemTemp != null) {
                        // Title is used as the local file path. A status-3 item whose file no
                        // longer exists is passed to deleteFiles with its name and path, then
                        // reported as status 2 with zero offset, size and code, the same as an id
                        // with no record.
                        if (diskItemTemp.status == 3 && !TextUtils.isEmpty(diskItemTemp.title)) {
                            File file = new File(diskItemTemp.title);
                            if (file != null && !file.exists()) {
                                NetDiskManager.getExistingInstance().deleteFiles(diskItemTemp.name, diskItemTemp.title);
                                attDownloadIdManager.put(attachId, callbackContext.getCallbackId(), 0, "checkFileList");
                                pluginAttDownloadStatus.setAttachId(attachId);
                                pluginAttDownloadStatus.setOffset(0);
                                pluginAttDownloadStatus.setFileSize(0);
                                pluginAttDownloadStatus.setCode(0);
                                pluginAttDownloadStatus.setDesc("");
                                pluginAttDownloadStatus.setStatus(2);
                                pluginAttDownloadStatusList.addPluginAttDownloadStatus(pluginAttDownloadStatus);
                                // The entry was already added above, so continue is required.
                                // Falling through would overwrite the mapping with the item's size
                                // and add a second entry with status 1 for the same id.
                                continue;
                            }

                        }
                        // As in openFile, size feeds the offset (current progress) and type feeds
                        // the file size, while version is passed through as the entry's code. The
                        // stored type is the size the status handler later reports for this id.
                        attDownloadIdManager.put(diskItemTemp.name, callbackContext.getCallbackId(), diskItemTemp.type, "checkFileList");
                        pluginAttDownloadStatus.setAttachId(diskItemTemp.name);
                        pluginAttDownloadStatus.setOffset(diskItemTemp.size);
                        pluginAttDownloadStatus.setFileSize(diskItemTemp.type);
                        pluginAttDownloadStatus.setCode(diskItemTemp.version);
                        pluginAttDownloadStatus.setDesc("");
                        // Disk status maps to plugin status as follows: 0 gives 6 while the task
                        // is running and 2 otherwise; 1 gives 3; 2 gives 4; 3 gives 1; anything
                        // else gives 2. These are the same codes routeStatusInt returns for
                        // waiting, starting, stoped and complete.
                        switch (diskItemTemp.status) {
                            case 0:
                                // The requested id is used for isRunning here, and it equals the
                                // matched item's name.
                                if (NetDiskManager.getExistingInstance().isRunning(attachId)) {
                                    pluginAttDownloadStatus.setStatus(6);
                                } else {
                                    pluginAttDownloadStatus.setStatus(2);
                                }
                                // Only statuses 0 and 1 go through checkWaitAndLoadingTask; items
                                // with status 2, status 3 or an unlisted status are reported
                                // without it.
                                checkWaitAndLoadingTask(diskItemTemp);
                                break;
                            case 1:
                                pluginAttDownloadStatus.setStatus(3);
                                checkWaitAndLoadingTask(diskItemTemp);
                                break;
                            case 2:
                                pluginAttDownloadStatus.setStatus(4);
                                break;
                            case 3:
                                pluginAttDownloadStatus.setStatus(1);
                                break;
                            default:
                                pluginAttDownloadStatus.setStatus(2);
                                break;
                        }
                    } else {
                        // An id with no task record is still registered, so events raised for it
                        // later reach this callback. It is reported as status 2 with zero offset,
                        // size and code.
                        attDownloadIdManager.put(attachId, callbackContext.getCallbackId(), 0, "checkFileList");
                        pluginAttDownloadStatus.setAttachId(attachId);
                        pluginAttDownloadStatus.setOffset(0);
                        pluginAttDownloadStatus.setFileSize(0);
                        pluginAttDownloadStatus.setCode(0);
                        pluginAttDownloadStatus.setDesc("");
                        pluginAttDownloadStatus.setStatus(2);
                    }
                    pluginAttDownloadStatusList.addPluginAttDownloadStatus(pluginAttDownloadStatus);

                }
                return rx.Observable.just(pluginAttDownloadStatusList);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<PluginAttDownloadStatusList>() {
            @Override
            public void call(PluginAttDownloadStatusList pluginAttDownloadStatusList) {
                // Sent through this class's own sender, which finds the current web view itself.
                // If no CampoActivity is on top, the list is logged and dropped.
                uploadSuccesCallbackJson(callbackContext.getCallbackId(), pluginAttDownloadStatusList, null);
            }
        });

    }

    /**
     * Calls updateTaskItem for a non-null item whose task NetDiskManager does not report as
     * running. A running task or a null item is left unchanged.
     */
    public void checkWaitAndLoadingTask(DiskItem diskItemTemp) {
        if (diskItemTemp != null) {
            if (!NetDiskManager.getExistingInstance().isRunning(diskItemTemp.name)) {
                NetDiskManager.getExistingInstance().updateTaskItem(diskItemTemp);
            }
        }
    }

    /**
     * 执行个人网盘文件的操作
     *
     * @param ctx                Context
     * @param attachUploadPlugin 插件
     * @param callbackContext    CallbackContext
     * @param openFileData       附件id
     */
    public void openFile(final Context ctx, final AttachUploadPlugin attachUploadPlugin, final CallbackContext callbackContext, final String openFileData) {
        // Reads the single item for the attachment id on the io scheduler and decides on the main
        // thread. A null or empty result sends nothing, so the page's callback gets no reply.
        rx.Observable.just(openFileData).flatMap(new Func1<String, rx.Observable<List<DiskItem>>>() {
            @Override
            public rx.Observable<List<DiskItem>> call(String openFileData) {
                List<DiskItem> diskItems = NetDiskManager.getExistingInstance().getItemsByIds(new String[]{openFileData});
                return rx.Observable.just(diskItems);
            }

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<List<DiskItem>>() {
            @Override
            public void call(List<DiskItem> diskItems) {

                if (diskItems != null && diskItems.size() > 0) {
                    DiskItem diskItem = diskItems.get(0);
                    // For a completed item with an empty title nothing is sent. A missing file
                    // gets code -1 with offset 0 and size type. An existing file gets code 0 with
                    // offset and size both equal to type, and the preview is then opened.
                    if (diskItem.status == 3) {//完成状态
                        if (!TextUtils.isEmpty(diskItem.title)) {
                            File fileT = new File(diskItem.title);
                            if (!fileT.exists()) {//文件路径 问题
                                //通知网页“文件丢失”
                                PluginAttDownloadResult pluginAttDownloadStatus = new PluginAttDownloadResult();
                                pluginAttDownloadStatus.setCode(-1);
                                pluginAttDownloadStatus.setAttachId(diskItem.name);
                                pluginAttDownloadStatus.setDesc(ctx.getString(R.string.IDS_CAMPO_FILENOEXIST));
                                pluginAttDownloadStatus.setOffset(0);//当前进度
                                pluginAttDownloadStatus.setFileSize(diskItem.type);//文件大小
                                attachUploadPlugin.uploadSuccesCallbackJson(callbackContext, pluginAttDownloadStatus, null);
                            } else {//成功
                                //通知网页“任务完成”并打开预览
                                PluginAttDownloadResult pluginAttDownloadStatus = new PluginAttDownloadResult();
                                pluginAttDownloadStatus.setCode(0);
                                pluginAttDownloadStatus.setAttachId(diskItem.name);
                                pluginAttDownloadStatus.setDesc(ctx.getString(R.string.IDS_CAMPO_TASKFINISH));
                                pluginAttDownloadStatus.setOffset(diskItem.type);//当前进度
                                pluginAttDownloadStatus.setFileSize(diskItem.type);//文件大小
                                attachUploadPlugin.uploadSuccesCallbackJson(callbackContext, pluginAttDownloadStatus, null);
                                // The preview activity is started by class name through cordova,
                                // so its result returns to this plugin with request code
                                // OPENLOCATIONFILEWHAT. The DiskItem itself is passed as the
                                // pretaskWhat extra.
                                Intent intent = new Intent();
                                intent.setClassName(attachUploadPlugin.cordova.getActivity().getPackageName(), "com.prilaria.EBLocalfilePreviewActivity");
                                intent.putExtra("isOnlyDeleteWhat", true);
                                intent.putExtra("viewDeleteWhat", false);
                                intent.putExtra("pretypeWhat", 2);
                                intent.putExtra("pretaskWhat", diskItem);
                                attachUploadPlugin.cordova.startActivityForResult(attachUploadPlugin, intent, OPENLOCATIONFILEWHAT);
                            }
                        }
                    } else {//任务未完成
                        // An unfinished item whose file already exists at its path is still
                        // reported as finished (code 0, offset and size both equal to type), but
                        // no preview opens. Otherwise code -2 reports progress as size out of
                        // type; for example, size 300 and type 1000 give offset 300 and fileSize
                        // 1000.
                        if (!TextUtils.isEmpty(diskItem.title) && new File(diskItem.title).exists()) {
                            //通知网页“任务完成”
                            PluginAttDownloadResult pluginAttDownloadStatus = new PluginAttDownloadResult();
                            pluginAttDownloadStatus.setCode(0);
                            pluginAttDownloadStatus.setAttachId(diskItem.name);
                            pluginAttDownloadStatus.setDesc(ctx.getString(R.string.IDS_CAMPO_TASKFINISH));
                            pluginAttDownloadStatus.setOffset(diskItem.type);//当前进度
                            pluginAttDownloadStatus.setFileSize(diskItem.type);//文件大小
                            attachUploadPlugin.uploadSuccesCallbackJson(callbackContext, pluginAttDownloadStatus, null);
                        } else {
                            //通知网页“任务未完成”
                            PluginAttDownloadResult pluginAttDownloadStatus = new PluginAttDownloadResult();
                            pluginAttDownloadStatus.setCode(-2);
                            pluginAttDownloadStatus.setAttachId(diskItem.name);
                            pluginAttDownloadStatus.setDesc(ctx.getString(R.string.IDS_CAMPO_TASKNOFINISH));
                            pluginAttDownloadStatus.setOffset(diskItem.size);//当前进度
                            pluginAttDownloadStatus.setFileSize(diskItem.type);//文件大小
                            attachUploadPlugin.uploadSuccesCallbackJson(callbackContext, pluginAttDownloadStatus, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * 进度条都全部用LabelPoint  LabelPoint(label,x,y)---->label(任务ID),x(当前进度),y(文件总大小)
     *
     * @param labelPoint 进度对象
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
    public void onEventUIUploadTaskPro(LabelPoint labelPoint) {
        // Progress events carry label = attachment id, x = bytes done and y = total. Both are
        // saved into the mapping before anything is sent, so the error handler can later report
        // the last offset and the status handler the last size. For example, label a1 with x 512
        // and y 2048 sends offset 512 and fileSize 2048.
        if (labelPoint != null) {
            Logger.log("h5download%s          %d", labelPoint.label, labelPoint.x);
            // The offset and size are stored even when no callback id is found for the label. In
            // that case uploadProCallbackJson sends nothing, because the id is empty.
            String callbackId = attDownloadIdManager.getCallbackId(labelPoint.label);
            String actionType = attDownloadIdManager.getActionType(labelPoint.label);
            attDownloadIdManager.setOffset(labelPoint.label, labelPoint.x);
            attDownloadIdManager.setFileSize(labelPoint.label, labelPoint.y);
            Logger.log("h5download", callbackId);
            // Ids registered by checkFileList get a full status entry with status 3, the same code
            // used for disk status 1 and for the starting state. Download requests get a plain
            // progress object instead. Both go out on the progress channel.
            if ("checkFileList".equals(actionType)) {
                PluginAttDownloadStatus pluginAttDownloadStatus = new PluginAttDownloadStatus();
                pluginAttDownloadStatus.setAttachId(labelPoint.label);
                pluginAttDownloadStatus.setOffset(labelPoint.x);//当前进度
                pluginAttDownloadStatus.setFileSize(labelPoint.y);//文件大小
                pluginAttDownloadStatus.setStatus(3);
                pluginAttDownloadStatus.setCode(0);
                pluginAttDownloadStatus.setDesc("");
                uploadProCallbackJson(callbackId, pluginAttDownloadStatus, null);
            } else {
                PluginAttDownloadProgress pluginAttDownloadProgress = new PluginAttDownloadProgress();
                pluginAttDownloadProgress.setAttachId(labelPoint.label);
                pluginAttDownloadProgress.setOffset(labelPoint.x);//当前进度
                pluginAttDownloadProgress.setFileSize(labelPoint.y);//文件大小
                uploadProCallbackJson(callbackId, pluginAttDownloadProgress, null);
            }
        }
    }

    /**
     * 任务类型 变更事件
     *
     * @param diskItem 任务对象
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
    public void onEventUIMGTFTTask(DiskItem diskItem) {
    }

    /**
     * 任务状态 变更事件
     *
     * @param statusInfo 状态对象
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
    public void onEventUIDownloadTaskStatus(StatusInfo statusInfo) {
        // Status changes reach the page only when a callback id is stored for the label. The
        // checks below are independent of each other, so a completed download both sends its final
        // result and removes its mapping.
        String callbackId = attDownloadIdManager.getCallbackId(statusInfo.label);
        String actionType = attDownloadIdManager.getActionType(statusInfo.label);
        if (!TextUtils.isEmpty(callbackId)) {
            if ("checkFileList".equals(actionType)) {//查询操作
                // Error levels are skipped here; the PostErrorEvent handler builds the failed
                // entry with its code and message. Offset and file size are both set to the stored
                // size, so a check entry shows the full size at any non-error level.
                if (statusInfo.level != TaskStatus.error.getCode()) {
                    long fileSize = attDownloadIdManager.getFileSize(statusInfo.label);
                    PluginAttDownloadStatus pluginAttDownloadStatus = new PluginAttDownloadStatus();
                    pluginAttDownloadStatus.setAttachId(statusInfo.label);
                    pluginAttDownloadStatus.setOffset(fileSize);//当前进度
                    pluginAttDownloadStatus.setFileSize(fileSize);//文件大小
                    pluginAttDownloadStatus.setStatus(routeStatusInt(statusInfo.level));
                    pluginAttDownloadStatus.setCode(0);
                    pluginAttDownloadStatus.setDesc("");
                    uploadProCallbackJson(callbackId, pluginAttDownloadStatus, null);
                }
            }
            // Only the two download actions get a final result. It is sent on the success channel,
            // with offset and size both equal to the stored size.
            if (statusInfo.level == TaskStatus.complete.getCode()) {
                if ("startCommonDownloadWithURL".equals(actionType) || "startCommonDownloadWithFSid".equals(actionType)) {
                    long fileSize = attDownloadIdManager.getFileSize(statusInfo.label);
                    PluginAttDownloadResult pluginAttDownloadResult = new PluginAttDownloadResult();
                    pluginAttDownloadResult.setCode(0);
                    pluginAttDownloadResult.setAttachId(statusInfo.label);
                    pluginAttDownloadResult.setDesc("");
                    pluginAttDownloadResult.setOffset(fileSize);//当前进度
                    pluginAttDownloadResult.setFileSize(fileSize);//文件大小
                    uploadSuccesCallbackJson(callbackId, pluginAttDownloadResult, null);
                }
            }
            // Removal comes after the result because the result reads the stored size. Check
            // registrations are kept, so later events for those ids keep reaching the check
            // callback.
            if (!"checkFileList".equals(actionType) && statusInfo.level == TaskStatus.complete.getCode()) {//非查询操作的任务完成后移除记录
                attDownloadIdManager.remove(statusInfo.label);
            }
        }

    }


    /**
     * Maps a netdisk TaskStatus code to the plugin status code: waiting 6, starting 3, stoped 4,
     * complete 1, error 5, and anything else 2. For example, the stoped code returns 4 and an
     * unlisted code returns 2.
     */
    private int routeStatusInt(int netdiskStatus) {
        int ixrarelStatus;
        if (netdiskStatus == TaskStatus.waiting.getCode()) {//等待
            ixrarelStatus = 6;
        } else if (netdiskStatus == TaskStatus.starting.getCode()) {//正在启动 等同于loading
            ixrarelStatus = 3;
        } else if (netdiskStatus == TaskStatus.stoped.getCode()) {//暂停
            ixrarelStatus = 4;
        } else if (netdiskStatus == TaskStatus.complete.getCode()) {//完成
            ixrarelStatus = 1;
        } else if (netdiskStatus == TaskStatus.error.getCode()) {//失败
            ixrarelStatus = 5;
        } else {
            ixrarelStatus = 2;
        }
        return ixrarelStatus;
    }

    /**
     * 任务 列表变更事件
     *
     * @param refreshEvent 对象
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
    public void onEventUITaskListChange(RefreshEvent refreshEvent) {
    }

    /**
     * 任务 失败的 变更事件
     *
     * @param postErrorEvent 失败信息
     */
    @Subcriber(tag = "task_download_key", threadMode = ThreadMode.BackgroundThread)
    public void onEventUIDownloadTaskStatus(PostErrorEvent postErrorEvent) {
        // multype starts at -1 and takes the numeric value of errorCode when that string is
        // non-empty, all digits and not "0". For example, "404" gives 404, while "0", "" or "E12"
        // keep -1. A digit string too long for an int makes parseInt throw.
        String attachId = postErrorEvent.taskId;
        String newMultype = postErrorEvent.errorCode;
        String errorCode = postErrorEvent.errorCode;
        String errorMsg = postErrorEvent.errorMsg;
        int multype = -1;
        if (!TextUtils.isEmpty(newMultype) && TextUtils.isDigitsOnly(newMultype)) {
            if (!"0".equals(newMultype)) {
                multype = Integer.parseInt(newMultype);
            }
        }
        if (!TextUtils.isEmpty(errorCode) && TextUtils.isDigitsOnly(errorCode)) {
            if (!"0".equals(errorCode)) {
                multype = Integer.parseInt(errorCode);
            }
        }
        // Check registrations get a status-5 entry on the progress channel, carrying the error
        // code, the message and the last stored offset and size, and they keep their mapping.
        // Download registrations get a result through postErrorByDownloadFormat, which also
        // removes the mapping.
        String callbackId = attDownloadIdManager.getCallbackId(postErrorEvent.taskId);
        String actionType = attDownloadIdManager.getActionType(postErrorEvent.taskId);
        if (!TextUtils.isEmpty(callbackId)) {
            if ("checkFileList".equals(actionType)) {
                long fileSize = attDownloadIdManager.getFileSize(postErrorEvent.taskId);
                PluginAttDownloadStatus pluginAttDownloadStatus = new PluginAttDownloadStatus();
                pluginAttDownloadStatus.setAttachId(postErrorEvent.taskId);
                pluginAttDownloadStatus.setOffset(attDownloadIdManager.getOffset(postErrorEvent.taskId));//当前进度
                pluginAttDownloadStatus.setFileSize(fileSize);//文件大小
                pluginAttDownloadStatus.setStatus(routeStatusInt(TaskStatus.error.getCode()));
                pluginAttDownloadStatus.setCode(multype);
                pluginAttDownloadStatus.setDesc(postErrorEvent.errorMsg);
                uploadProCallbackJson(callbackId, pluginAttDownloadStatus, null);
            } else {
                postErrorByDownloadFormat(multype, postErrorEvent.taskId, postErrorEvent.errorMsg, callbackId);
            }
        }

    }

    /**
     * Sends an error result on the success channel with the id's stored size and offset, then
     * removes the id's mapping. Both reads must come before remove, or the result would lose the
     * values it reports.
     */
    private void postErrorByDownloadFormat(int multype, String attachId, String errorMsg, String callbackId) {
        PluginAttDownloadResult pluginAttDownloadResult = new PluginAttDownloadResult();
        pluginAttDownloadResult.setCode(multype);
        pluginAttDownloadResult.setAttachId(attachId);
        pluginAttDownloadResult.setDesc(errorMsg);
        pluginAttDownloadResult.setFileSize(attDownloadIdManager.getFileSize(attachId));
        pluginAttDownloadResult.setOffset(attDownloadIdManager.getOffset(attachId));
        uploadSuccesCallbackJson(callbackId, pluginAttDownloadResult, null);
        attDownloadIdManager.remove(attachId);
    }

    /**
     * 任务 完成后 发布的事件, 不回调插件
     *
     * @param taskInfo 任务对象
     */
    @Subcriber(tag = "TaskdDownload_complate_Key", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(TaskInfo taskInfo) {
    }

    /**
     * Returns the web view of the top activity only when that activity is a CampoActivity. It
     * returns null when the manager instance is absent or another activity is on top, and both
     * senders then log and drop the message.
     */
    public CordovaWebView getCurrentCordovaWebView() {
        CampoManager campoManager = CampoManager.peekInstance();
        Activity activity = null;
        if (campoManager == null) {
            Logger.log("h5download", "CampoProcess 为空");
            return null;
        }
        activity = ActivityController.getInstance(campoManager.getContext().getApplicationContext()).getTopActivity();
        if (activity != null && activity instanceof CampoActivity) {
            CampoActivity campoActivity = (CampoActivity) activity;
            return campoActivity != null ? campoActivity.getAppView() : null;
        } else {
            Logger.log("h5download", "activity 为空 或者 当前activity不是CordovaActivity");
            return null;
        }
    }

    /**
     * 结果信息  发送到网页端
     */
    public void uploadSuccesCallbackJson(String callbackId, Object rel, Object inparam) {
        // Success channel: rel is serialised to JSON, wrapped as {rel, inparam} and sent with
        // status OK. keepCallback leaves the callback id open for further results. Nothing is sent
        // for an empty callback id or when no web view is found.
        if (!TextUtils.isEmpty(callbackId)) {
            CordovaWebView webview = getCurrentCordovaWebView();
            if (webview == null) {
                Logger.log("cordova", "webView cann't null");
            } else {
                String data = JsonHelper.getMapper().toJson(rel);//js对象
                if (null == data) {
                    data = "";
                }
                // If serialisation gives null, the empty string makes the JSONObject constructor
                // throw. The exception is printed, and the object is sent without rel or inparam.
                JSONObject json = new JSONObject();
                try {
                    json.put("rel", new JSONObject(data));
                    if (null != inparam) {
                        json.put("inparam", inparam);
                    }
                    Logger.print("attDownloadFile uploadSuccesCallbackJson =  " + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result = new PluginResult(PluginResult.Status.OK, json);
                result.setKeepCallback(true);
                webview.sendPluginResult(result, callbackId);
            }
        }
    }

    /**
     * 进度可以一直刷新  发送到网页端
     */
    public void uploadProCallbackJson(String callbackId, Object rel, Object inparam) {
        // Progress channel: the same envelope as uploadSuccesCallbackJson, but sent with status
        // ERROR and keepCallback. On the page each update reaches the error handler of the
        // still-open callback, while results reach its success handler.
        if (!TextUtils.isEmpty(callbackId)) {
            CordovaWebView webview = getCurrentCordovaWebView();
            if (webview == null) {
                Logger.log("cordova", "webView cann't null");
            } else {
                String data = JsonHelper.getMapper().toJson(rel);//js对象
                if (null == data) {
                    data = "";
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("rel", new JSONObject(data));
                    if (null != inparam) {
                        json.put("inparam", inparam);
                    }
                    Logger.print("attDownloadFile uploadProCallbackJson =  " + json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, json);
                result.setKeepCallback(true);
                webview.sendPluginResult(result, callbackId);
                Logger.log("h5download", "发送成功   " + callbackId);
            }
        }
    }

    //------------Banner的通知
    public static void showFileTransNoti(Context context, String actionKey, String actionText, String fileName, String activityUrl, Bitmap bitmap) {
        // Builds a banner message that is shown at once and not pinned. actionKey becomes both the
        // content and the sender, fileName the title, and actionText both the action title and the
        // button text. The icon is set only for a non-null bitmap.
        NotifyMessage notifyMessage = new NotifyMessage();
        notifyMessage.actionTitle = actionText;
        notifyMessage.actionUrl = activityUrl;
        notifyMessage.type = 11;
        notifyMessage.priority = 1;
        notifyMessage.buttonText = actionText;
        notifyMessage.title = fileName;
        notifyMessage.timestamp = System.currentTimeMillis();
        notifyMessage.content = actionKey;
        // the banner's tap opens the attachment it names (NotifyBroadCast reads it as the sender)
        notifyMessage.sender = actionKey;
        notifyMessage.pinned = false;
        if (null != bitmap) {
            notifyMessage.icon = bitmap;
        }
        notifyMessage.showImmediately = true;
        ActivityController.getInstance(context).sendMessageBroadcast(notifyMessage, 4);
    }

    /**
     * 触发Banner个人网盘的打开
     *
     * @param attachId 附件ID
     */
    public static void setNetdiskFTForBanner(final Context context, String attachId) {
        // Looks up the item on the io scheduler and acts on the main thread. Status 4 opens the
        // document list at tab index 2, status 3 opens the local preview, and any other status
        // does nothing.
        final Context appContext = context.getApplicationContext();
        rx.Observable.just(attachId).flatMap(new Func1<String, rx.Observable<DiskItem>>() {

            @Override
            public rx.Observable<DiskItem> call(String attachId) {
                List<DiskItem> diskItems = NetDiskManager.getExistingInstance().getItemsByIds(new String[]{attachId});
                if (diskItems != null && diskItems.size() > 0) {
                    return rx.Observable.just(diskItems.get(0));
                }
                // An unknown id emits one null item, not an empty stream, so the subscriber's null
                // check is what ends that case.
                return rx.Observable.<DiskItem>just((DiskItem) null);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<DiskItem>() {
            @Override
            public void call(DiskItem diskItem) {
                if (diskItem == null) {
                    return;
                }
                if (diskItem.status == 4) {
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), "com.prilaria.EBDocuMentActivity");
                    // SINGLE_TOP reuses the document activity when it is already on top instead of
                    // stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("InitTableIndex", 2);
                    startFromTopActivity(appContext, intent);
                } else if (diskItem.status == 3) {//完成状态
                    Intent intent = new Intent();
                    intent.setClassName(context.getPackageName(), "com.prilaria.EBLocalfilePreviewActivity");
                    intent.putExtra("isOnlyDeleteWhat", true);
                    intent.putExtra("pretypeWhat", 2);
                    intent.putExtra("pretaskWhat", diskItem);
                    // The preview opens from the activity on top when the query finishes, or from
                    // the application context when no activity is on top.
                    startFromTopActivity(appContext, intent);
                }
            }
        });
    }

    /**
     * Starts from the top activity when there is one; otherwise it starts from the application
     * context, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
     */
    private static void startFromTopActivity(Context appContext, Intent intent) {
        Activity top = ActivityController.getInstance(appContext).getTopActivity();
        if (top != null) {
            top.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    /**
     * Undoes the constructor. Unregistering stops the event handlers from being called for this
     * instance, and clearing drops every stored mapping, so downloads requested afterwards would
     * get no event replies.
     */
    public void onDestroy() {
        NetdiskEventPoster.eventBus.unregister(this);
        attDownloadIdManager.clear();
    }

}
