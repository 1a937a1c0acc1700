/*
 * Uploads one local file in stages driven by replies on the event bus. requestUploadToken
 * registers the task. If there is no fsid yet, it sends a create request with the file's name,
 * size and hash. Otherwise it sends a query for the existing fsid. The create reply stores the new
 * fsid, URL and token, tells the callback, copies the file into the cache dir under the fsid and
 * sends the query. The query reply sets queryUrl and uploadUrl and calls startUpload. sentRequest
 * always holds the latest request, so replies meant for other tasks or for earlier stages are
 * dropped.
 */
package com.ixrarel.attendance.filetrans;

import android.text.TextUtils;

import bus.annotation.EventHandler;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.storage.PathConfig;
import com.ixrarel.attendance.AttendanceApi;
import com.ixrarel.attendance.bean.send.FetchFSTokensOnCreateRT;
import com.ixrarel.attendance.bean.send.FetchFSTokensQuerytaskRT;
import com.ixrarel.attendance.bean.send.UploadFile;
import com.ixrarel.attendance.bean.send.UploadQueryFsid;
import com.ixrarel.attendance.bean.ui.FetchFSTokenCreateEntity;
import com.ixrarel.attendance.bean.ui.FetchFSTokenCreateResult;
import com.ixrarel.attendance.bean.ui.FetchFSTokenQueryEntity;
import com.ixrarel.attendance.bean.ui.FetchFSTokenQueryResult;
import com.ixrarel.attendance.core.ApiConfig;
import com.ixrarel.attendance.core.AttendanceSyncHelper;
import com.ixrarel.attendance.core.EventBusHelper;
import com.ixrarel.attendance.core.FileNameUtil;
import com.ixrarel.filetrans.UploadCallback;
import com.ixrarel.filetrans.task.UploadTask;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;

import dispatch.mode.DeliveryThread;

import http.AttendanceRequest;

import transfer.TransferTarget;

import java.io.File;
import java.util.ArrayList;

public class AttendanceUploadTask extends UploadTask {
    private String logTag = "AttendanceUploadTask";

    /**
     * Taken from the create reply and passed to callback.requestFsid.
     */
    String uploadToken;

    UploadCallback callback;

    /**
     * The local source file. Its name goes into the create request, and its extension names the
     * cache copy.
     */
    String filePath;

    /**
     * Sent as the hash of the single file in the create request.
     */
    String fileHash;

    long fileSize;

    String jid;

    String transferId;

    /**
     * Starts at 0 and is read in this class only by startUpload.
     */
    int uploadMode = 0;

    // The request this task last sent; a reply on the shared bus that carries its request in inParam
    // (or names its fsid) is taken only when it is this task's.
    volatile Object sentRequest;

    AttendanceApi attendanceApi;

    public AttendanceUploadTask(final AttendanceApi attendanceapi, final TransferTarget jidDomain, final String jid, final String fsId,
        final String transferId, final String queryUrl, final String uploadurl, final String disFilePath, final long fileSize, final String fileHash,
        final UploadCallback callback) {
        // The create request gets the full long fileSize. super receives (int) fileSize, which
        // keeps only the low 32 bits. An empty fsId makes requestUploadToken send a create request
        // first.
        super(jidDomain, null, fsId, transferId, disFilePath, (int) fileSize, callback);
        this.attendanceApi = attendanceapi;
        this.filePath = disFilePath;
        this.uploadUrl = uploadurl;
        this.fsid = fsId;
        this.jid = jid;
        this.queryUrl = queryUrl;
        this.fileSize = fileSize;
        this.fileHash = fileHash;
        this.callback = callback;
        this.transferId = transferId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Request upload token.
     * 
     * @param jid the jid
     * @return the string
     */
    @Override
    protected final String requestUploadToken(final String jid) {
        // The task registers before any request is sent, so the replies are caught. The method
        // returns null in every case; the token and URLs arrive later through the handlers.
        EventBusHelper.getInstance().register(this);
        if ((TextUtils.isEmpty(fsid))) {
            // 获取create接口的token
            FetchFSTokensOnCreateRT uigetfstokensoncreate = new FetchFSTokensOnCreateRT();
            uigetfstokensoncreate.jid = this.jid;
            UploadFile file = new UploadFile();
            // Only the last path component is sent as the filename.
            String fileName = new File(this.filePath).getName();
            file.filename = fileName;
            file.size = fileSize;
            file.hash = fileHash;
            uigetfstokensoncreate.files = new ArrayList<UploadFile>();
            uigetfstokensoncreate.files.add(file);
            String url = AttendanceApi.buildUrl(ApiConfig.serverAddress, ApiConfig.fsTokensOnCreatePath);
            // When serverAddress is null or empty, no create request is sent and an error is
            // reported instead.
            if (ApiConfig.serverAddress != null && !"".equals(ApiConfig.serverAddress)) {
                sentRequest = uigetfstokensoncreate;
                AttendanceRequest requestobj =
                    AttendanceApi.createRequest("post", 24594, uigetfstokensoncreate, uigetfstokensoncreate, url, AttendanceSyncHelper.responseListener);
                AttendanceSyncHelper.requestQueue.enqueue(requestobj);
            } else {
                // Nothing further will happen, so the task drops its registration before reporting
                // the error.
                EventBusHelper.getInstance().unregister(this);
                if (callback != null) {
                    callback.postError(transferId, "-1", "server address empty");
                }
            }

        } else {
            // 查询已有fsid的上传任务
            FetchFSTokensQuerytaskRT uigetfstokensquerytask = new FetchFSTokensQuerytaskRT();
            uigetfstokensquerytask.fsid_list = new ArrayList<UploadQueryFsid>();
            UploadQueryFsid uploadfsid = new UploadQueryFsid();
            uploadfsid.fsid = fsid;

            uigetfstokensquerytask.fsid_list.add(uploadfsid);
            // sentRequest is set before sending, so the query reply can be matched even if it
            // arrives at once.
            sentRequest = uigetfstokensquerytask;

            AttendanceApi.queryUploadTask(uigetfstokensquerytask);
        }
        return null;
    }

    @Override
    protected final void startUpload() {
        // When called from the query handler, queryUrl is the value that reply just set.
        executeUpload(queryUrl, uploadMode);
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    protected final void onUploadFinished() {
        // The callback is told of completion before lock is notified, so it returns before any
        // thread waiting on lock can be woken by this notify.
        if (callback != null) {
            callback.uploadComplate(transferId, null, null);
        }
        synchronized (lock) {
            lock.notify();
        }
        // Unregistering here is the normal cleanup. Error paths call postError and also
        // unregister.
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * On event.
     * 
     * @param evt the evt
     * 
     */
    @EventHandler(tag = "ad_uigetfstokensoncreate", thread = DeliveryThread.BackgroundThread)
    public void onEvent(final FetchFSTokenCreateResult evt) {
        // The same filter as the other handlers: another task's request in inParam drops the
        // reply, and a null inParam is accepted.
        if (evt.inParam != null && evt.inParam != sentRequest) {
            return;
        }
        if (evt.execStatus == 0) {
            // Status 0 with an empty list ends the flow silently: no query is sent and no error is
            // reported.
            if (evt.entifyList != null && evt.entifyList.size() > 0) {
                FetchFSTokenCreateEntity ev = evt.entifyList.get(0);
                uploadUrl = ev.url;
                // fsid now holds the server's value, and the query reply's fsid check compares
                // against it.
                fsid = ev.fsid;
                uploadToken = ev.token;

                if (callback != null) {
                    callback.requestFsid(transferId, fsid, uploadToken);
                }

                // 以fsid为名将文件拷贝到本地缓存目录
                try {
                    // The cache name is fileCacheDir + fsid + "." + extension, with no separator
                    // added, so fileCacheDir must end with one.
                    String desPath = PathConfig.fileCacheDir + ev.fsid + "." + FileNameUtil.getExtension(filePath);
                    FileHashUtil.copyFile(desPath, filePath);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.postError(transferId, "-1", "copy file error");
                    }
                }

                // 查询新建fsid的上传任务
                FetchFSTokensQuerytaskRT uigetfstokensquerytask = new FetchFSTokensQuerytaskRT();
                uigetfstokensquerytask.fsid_list = new ArrayList<UploadQueryFsid>();
                UploadQueryFsid uploadfsid = new UploadQueryFsid();
                uploadfsid.fsid = ev.fsid;
                uigetfstokensquerytask.fsid_list.add(uploadfsid);
                // This replaces the create request, so a later reply carrying that create request
                // is now dropped by the inParam check.
                sentRequest = uigetfstokensquerytask;

                AttendanceApi.queryUploadTask(uigetfstokensquerytask);
            }
        } else {
            // A failed create reply ends the task: it unregisters, then reports execStatus as both
            // the code and the message.
            EventBusHelper.getInstance().unregister(this);
            if (callback != null) {
                callback.postError(transferId, "" + evt.execStatus, "" + evt.execStatus);
            }
        }
    }

    /**
     * On event.
     * 
     * @param evt the evt
     * 
     */
    @EventHandler(tag = "ad_uigetfstokensquery", thread = DeliveryThread.BackgroundThread)
    public void onEvent(final FetchFSTokenQueryResult evt) {
        if (evt.inParam != null && evt.inParam != sentRequest) {
            return;
        }
        if (evt.execStatus == 0) {
            if (evt.entifyList != null && evt.entifyList.size() > 0) {
                FetchFSTokenQueryEntity ev = evt.entifyList.get(0);
                // A reply for another fsid is ignored without an error, and the task keeps
                // waiting.
                if (!TextUtils.equals(fsid, ev.fsid)) {
                    return;
                }
                queryUrl = ev.queryurl;
                uploadUrl = ev.uploadurl;
                // An empty queryUrl returns without starting the upload and reports an error.
                if (queryUrl == null || "".equals(queryUrl)) {
                    EventBusHelper.getInstance().unregister(this);
                    if (callback != null) {
                        callback.postError(transferId, "-1", "query url empty");
                    }
                    return;
                }
                // Runs executeUpload on this handler's background thread with the queryUrl just
                // set.
                startUpload();
            }
        } else {
            // A failed query ends the task the same way a failed create does.
            EventBusHelper.getInstance().unregister(this);
            if (callback != null) {
                callback.postError(transferId, "" + evt.execStatus, "" + evt.execStatus);
            }
        }
    }

}
