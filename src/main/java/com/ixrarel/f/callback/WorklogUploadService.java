/*
 * Handles the attachment side of the worklog. It gets an upload url for a file id from the gateway
 * and reads how much of a file the server already holds. It also tells the server an upload
 * finished, and fetches, thumbnails or deletes files. uploadFile chains the url request, the
 * offset query and a hand-off to the shared TransferHandler, all on the io scheduler under one
 * 20-second timeout. The finish, download, thumbnail and delete methods share one shape: build a
 * body, wrap it with its url in a task, and subscribe a WorklogResponseCallback that reports to
 * the DownloadManager field.
 */
package com.ixrarel.f.callback;

import android.text.TextUtils;

import bean.SendDataBean;

import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.event.EventBus;
import com.ixrarel.mobile.android.management.model.ComplexMessage;
import com.ixrarel.mobile.android.management.model.ScheduleItem;
import com.ixrarel.mobile.apiframework.SuccessSubscriber;
import com.ixrarel.mobile.apiframework.apiservice.SessionAuthenticator;
import com.ixrarel.mobile.apiframework.apiservice.WorklogApiService;
import com.ixrarel.mobile.apiframework.model.ChunkResult;
import com.ixrarel.mobile.apiframework.model.data2.FsidUploadsInfo;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;
import com.ixrarel.mobile.apiframework.model.data2.UploadInfo;
import com.ixrarel.mobile.apiframework.model.worklog.FileTaskInfo;
import com.ixrarel.mobile.apiframework.model.log.DelFileBody;
import com.ixrarel.mobile.apiframework.model.log.DownloadFileBody;
import com.ixrarel.mobile.apiframework.model.log.FileThumbnailBody;
import com.ixrarel.mobile.apiframework.model.log.NotifyFinishUploadReviewFileBody;
import com.ixrarel.mobile.apiframework.model.log.NotifyFinishUploadSummaryBody;
import com.ixrarel.mapper2.WorklogServiceBase;
import com.ixrarel.worklog.db.WorklogDatabase;
import com.ixrarel.download.task.DownloadManager;
import com.ixrarel.download.task.RequestHolder;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WorklogUploadService extends WorklogServiceBase {
    /**
     * Passed to every response callback as review listener and to TransferHandler; setCallback
     * swaps it for every request made afterwards.
     */
    private DownloadManager callback;
    /**
     * Source of the gateway api used to ask for upload urls.
     */
    SessionAuthenticator serviceProvider;

    public WorklogUploadService(WorklogApiService service, WorklogDatabase settings, SessionAuthenticator serviceProvider, DownloadManager callback) {
        super(service, settings);
        this.callback = callback;
        this.serviceProvider = serviceProvider;
    }

    public void setCallback(DownloadManager callback) {
        this.callback = callback;
    }

    /**
     * Returns the holder as soon as the request is subscribed; the subscriber fills it when the
     * gateway answers, with either an UploadInfo value or a type and tag describing the error.
     */
    public RequestHolder<UploadInfo> getUploadUrl(ComplexMessage m) {

        // An empty body leaves fsid as the empty string, and a null sender leaves the file name
        // empty.
        String fsid = "";
        if (!TextUtils.isEmpty(m.body)) {
            fsid = m.body;
        }
        String fileName = "";
        if (m.sender != null) {
            fileName = m.sender.displayName;
        }
        // The file name and fsid are escaped before being placed into the JSON text.
        final String getUrl = String.format("[{files:[{\"fileName\":%s,\"fsid\":%s}]}]", JSONObject.quote(String.valueOf(fileName)), JSONObject.quote(fsid));
        final RequestHolder holder = new RequestHolder();
        // With no answer within 20 seconds the timeout ends in onError, which stores -1 and the
        // exception message.
        serviceProvider.getGatewayApi().getUploadUrlByFsid("mobile.attach.upload", getUrl).timeout(20000L, TimeUnit.MILLISECONDS).subscribe(new SuccessSubscriber<GatewayResponseBody<FsidUploadsInfo>>() {
            @Override
            protected void onSuccess(GatewayResponseBody<FsidUploadsInfo> g) {
                handleUploadUrl(g);
            }

            @Override
            public void onError(Throwable e) {
                // A null exception message is stored as the empty string, so the tag is never
                // null.
                holder.setType(-1).setTag(e.getMessage() == null ? "" : e.getMessage());
            }

            protected void handleUploadUrl(GatewayResponseBody<FsidUploadsInfo> g) {
                int returnCode = g.getCode();
                String msg = g.getMsg();
                FsidUploadsInfo fsidUpload = g.getValue();
                // A non-zero gateway code wins over anything inside the value: code 5 with message
                // m gives type 5 and tag m.
                if (returnCode != 0) {
                    holder.setType(returnCode).setTag(msg);
                } else if (g.getValue() != null && g.getValue().getCode() == 0 && g.getValue().getUploads() != null) {
                    FsidUploadsInfo uploadInfo = g.getValue();
                    if (uploadInfo.getUploads() != null && uploadInfo.getUploads().size() > 0) {
                        // Only the first upload entry is used, and it is accepted only if both its
                        // upload url and query url are non-empty.
                        UploadInfo info = uploadInfo.getUploads().get(0);
                        String uploadUrl = info.getUploadurl();
                        String fsid = info.getFsid();
                        String getUrl = info.getQueryurl();
                        if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(getUrl)) {
                            holder.setValue(info);
                        } else {
                            holder.setType(-1).setTag("uploadUrl not null");
                        }
                    } else {
                        holder.setType(-1).setTag("uploadUrl not null");
                    }
                } else if (g.getValue().getCode() != 0) {
                    // When the inner value carries a non-zero code, that code and its message are
                    // stored instead of the gateway's.
                    holder.setType(g.getValue().getCode()).setTag(g.getValue().getMsg());
                } else {
                    holder.setType(-1).setTag("uploadUrl not null");
                }
            }
        });
        return holder;
    }

    public void dispatchUpload(int ftType, ComplexMessage message) {

        // Type 2 finishes a summary upload and 0 a review upload; any other type does nothing.
        switch (ftType) {
            case 2: {
                finishSummaryUpload(message);
                break;
            }
            case 0: {
                finishReviewUpload(message);
                break;
            }
        }
    }

    // Asks for an upload url, then queries the current offset of the file and hands the task on
    public void uploadFile(final ComplexMessage m) {
        if (m == null) {
            return;
        }
        // Carries the upload info from the url step to the offset step, which needs its query url.
        final RequestHolder holder = new RequestHolder();

        rx.Observable.just(m).flatMap(new Func1<ComplexMessage, Observable<GatewayResponseBody<FsidUploadsInfo>>>() {
            @Override
            public Observable<GatewayResponseBody<FsidUploadsInfo>> call(ComplexMessage complexMessage) {
                return requestUploadUrl(complexMessage);
            }

            public Observable<GatewayResponseBody<FsidUploadsInfo>> requestUploadUrl(ComplexMessage m) {
                String fsid = "";
                if (!TextUtils.isEmpty(m.body)) {
                    fsid = m.body;
                }
                String fileName = "";
                if (m.sender != null) {
                    fileName = m.sender.displayName;
                }
                // Builds the same request text as getUploadUrl from the same fields and defaults.
                String getUrl = String.format("[{files:[{\"fileName\":%s,\"fsid\":%s}]}]", JSONObject.quote(String.valueOf(fileName)), JSONObject.quote(fsid));
                return serviceProvider.getGatewayApi().getUploadUrlByFsid("mobile.attach.upload", getUrl);
            }
        }).flatMap(new Func1<GatewayResponseBody<FsidUploadsInfo>, Observable<ChunkResult>>() {
            @Override
            public Observable<ChunkResult> call(GatewayResponseBody<FsidUploadsInfo> fsidUploadsInfoGatewayResponseBody) {
                return resolveUploadUrl(fsidUploadsInfoGatewayResponseBody);
            }

            public Observable<ChunkResult> resolveUploadUrl(GatewayResponseBody<FsidUploadsInfo> g) {
                if (g == null) {
                    // A null gateway reply passes null on; handleChunkResult ignores it, so the
                    // task gets no status change.
                    return Observable.just(null);
                }
                int returnCode = g.getCode();
                String msg = g.getMsg();
                FsidUploadsInfo fsidUpload = g.getValue();
                if (returnCode != 0) {
                    holder.setType(returnCode).setTag(msg);
                    // Emitting an error skips the offset query and lands in onError, which marks
                    // the task failed.
                    return Observable.error(new Exception(msg));
                } else if (g.getValue() != null && g.getValue().getCode() == 0 && g.getValue().getUploads() != null) {
                    FsidUploadsInfo uploadInfo = g.getValue();
                    if (uploadInfo.getUploads() != null && uploadInfo.getUploads().size() > 0) {
                        UploadInfo info = uploadInfo.getUploads().get(0);
                        String uploadUrl = info.getUploadurl();
                        String fsid = info.getFsid();
                        String getUrl = info.getQueryurl();
                        if (!TextUtils.isEmpty(uploadUrl) && !TextUtils.isEmpty(getUrl)) {
                            holder.setValue(info);
                        } else {
                            holder.setType(-1).setTag("uploadUrl not null");
                        }
                    }
                } else if (g.getValue().getCode() != 0) {
                    holder.setType(g.getValue().getCode()).setTag(g.getValue().getMsg());
                } else {
                    holder.setType(-1).setTag("uploadUrl not null");
                }
                String url1 = ((UploadInfo) holder.getValue()).getQueryurl();
                // The upload url is kept on the message so handleChunkResult can use it as the
                // task url once the offset reply arrives.
                m.origin = ((UploadInfo) holder.getValue()).getUploadurl();
                // The query url is asked for the offset the server already holds for this file.
                return service.getSendFileOffset2(url1);
            }
        }).timeout(20000L, TimeUnit.MILLISECONDS).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any error or timeout sets kind 4 and status -1 on the message, persists it
                // through updateFTTaskStatus and posts event 31 with 2 carrying the message.
                m.kind = 4;
                m.status = -1;
                settings.updateFTTaskStatus(m);
                EventBus.getInstance().post((short) 31, 2, 0, 0, m);
            }

            @Override
            public void onNext(Object o) {
                handleChunkResult((ChunkResult) o);
            }

            public void handleChunkResult(ChunkResult r) {
                if (r != null) {
                    long pos = 0;
                    // The offset is used only when the code is "0" and the offset is a non-empty
                    // run of digits. Otherwise the upload restarts at 0.
                    if ("0".equals(r.getCode()) && !TextUtils.isEmpty(r.getOffset()) && TextUtils.isDigitsOnly(r.getOffset())) {
                        // E.g. code "0" with offset "1024" resumes at 1024, while an offset of
                        // "-5" or "12a" fails isDigitsOnly and leaves 0.
                        pos = Long.parseLong(r.getOffset());
                    }
                    // Task 34 takes m.origin, the upload url stored in the previous step, as its
                    // url.
                    SendDataBean send = createTask(34, null, m, m.origin);

                    TransferHandler transferHandler = TransferHandler.getInstance(settings, callback);
                    FileTaskInfo fti = new FileTaskInfo();
                    fti.setTaskId(m.subject);
                    fti.setOffset(pos);
                    fti.setTempFileId(m.body);
                    // The offset reaches TransferHandler as if it were a successful reply with
                    // error code 0, with subject as task id and body as temp file id.
                    transferHandler.onResult(send, 0, fti);
                }
            }
        });
    }

    public void finishSummaryUpload(ComplexMessage m) {
        String url = buildUrl("worklog/FinishUploadSummaryFileRequest2.json");

        // An m.size of 3 becomes 2 in the body and every other value becomes 0; the timestamp is
        // normalized to serve as the log date.
        NotifyFinishUploadSummaryBody summary = new NotifyFinishUploadSummaryBody(m.payload, StringUtils.normalizeDate(m.timestamp), m.body, m.size == 3 ? 2 : 0);
        // m.sender must be set here, since its file name and size go into the body.
        summary.setFileName(m.sender.fileName);
        summary.setContentRecId(m.route);
        summary.setFileSize(m.sender.size);
        SendDataBean send = createTask(35, summary, m, url);

        WorklogResponseCallback callback = new WorklogResponseCallback(send, settings);
        callback.setReviewListener(this.callback);
        service.sendSummaryUploadFinsh(summary).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void finishReviewUpload(ComplexMessage m) {
        String url = buildUrl("worklog/FinishUploadReviewFileRequest2.json");

        NotifyFinishUploadReviewFileBody summary = new NotifyFinishUploadReviewFileBody();
        summary.setContentRecId(m.route);
        summary.setLogDate(StringUtils.normalizeDate(m.timestamp));
        summary.setAttachType((int) StringUtils.parseLong(m.payload));
        summary.setTempFileId(m.body);
        summary.setAttachType(1);
        summary.setFileSize(m.sender.size);
        summary.setFileName(m.sender.fileName);

        // Task 47 carries the message as data and reports to the same DownloadManager as the
        // summary finish.
        SendDataBean send = createTask(47, summary, m, url);

        WorklogResponseCallback callback = new WorklogResponseCallback(send, settings);
        callback.setReviewListener(this.callback);
        service.sendReviewUploadFinish(summary).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void downloadFile(ComplexMessage m) {
        String url = buildUrl("worklog/DownloadFileRequest.json");

        // The message's file id and signature identify the file whose server url is requested.
        DownloadFileBody download = new DownloadFileBody(m.fileId, m.signature);
        SendDataBean send = createTask(37, download, m, url);

        WorklogResponseCallback callback = new WorklogResponseCallback(send, settings);
        callback.setReviewListener(this.callback);
        service.getFileServerUrl(download).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void loadThumbnail(String jid, long logDate, int appVer, String fileId) {
        String url = buildUrl("worklog/GetFileThumbnailRequest.json");

        FileThumbnailBody thumbnail = new FileThumbnailBody(jid, StringUtils.normalizeDate(logDate), appVer, fileId, 0, 0);
        // The body itself is also the task data here, as there is no message to carry.
        SendDataBean send = createTask(48, thumbnail, thumbnail, url);

        WorklogResponseCallback callback = new WorklogResponseCallback(send, settings);
        callback.setReviewListener(this.callback);
        service.getFileThumbnail(thumbnail).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }

    public void deleteFile(ScheduleItem item) {
        String url = buildUrl("worklog/DeleteFileRequest.json");

        // The item's type, title and attachment id make up the delete request, and the item itself
        // goes along as task data.
        DelFileBody delFile = new DelFileBody(item.itemType, item.title, item.attachmentId);
        SendDataBean send = createTask(38, delFile, item, url);

        WorklogResponseCallback callback = new WorklogResponseCallback(send, settings);
        callback.setReviewListener(this.callback);
        service.delAttachmentFromMGT(delFile).subscribeOn(rx.schedulers.Schedulers.io()).subscribe(callback);
    }
}
