/*
 * Fetches one file by fsid, through the event bus. prepareDownload first asks LocalFileResolver
 * for a cached copy and reports it ready at once. Otherwise it enqueues a token request, for a
 * thumbnail or a full file, and remembers that request in sentRequest. The matching onEvent
 * handler runs on a background thread, filters the reply by sentRequest and fsid, and hands the
 * URL to the base DownLoadTask through setDownloadUrl. When the base class reports complete,
 * onStateChanged fixes the extension, moves tempFile to its final name, checks the md5, calls the
 * callback and wakes the thread waiting on lock. onTaskEnd drops the bus registration.
 */
package com.ixrarel.attendance.filetrans;

import android.content.Context;
import android.text.TextUtils;

import bus.annotation.EventHandler;

import cn.dalderel.nuwa.Hack;

import com.ralmetro.storage.LocalFileResolver;
import com.ralmetro.storage.PathConfig;
import com.ixrarel.attendance.AttendanceApi;
import com.ixrarel.attendance.bean.send.DownloadFsid;
import com.ixrarel.attendance.bean.send.FetchFSTokensOnDownloadRT;
import com.ixrarel.attendance.bean.ui.FetchFSTokensOnDownloadEntity;
import com.ixrarel.attendance.bean.ui.FetchFSTokensOnDownloadResult;
import com.ixrarel.attendance.bean.ui.FetchFSTokensOnThumbnailResult;
import com.ixrarel.attendance.core.ApiConfig;
import com.ixrarel.attendance.core.AttendanceSyncHelper;
import com.ixrarel.attendance.core.EventBusHelper;
import com.ixrarel.attendance.core.FileNameUtil;
import com.ixrarel.filetrans.DownloadCallback;
import com.ixrarel.filetrans.TransferState;
import com.ixrarel.filetrans.task.DownLoadTask;
import com.ixrarel.filetrans.task.event.DownloadFileEvent;
import com.ixrarel.mobile.android.pubdata.FileCopyUtil;
import com.ixrarel.mobile.android.ac.codec.FileHashUtil;

import dispatch.mode.DeliveryThread;

import http.AttendanceRequest;

import transfer.TransferTarget;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 考勤模块文件下载task
 */
public class AttendanceDownloadTask extends DownLoadTask {

    AttendanceApi attendanceApi;

    /**
     * This is the same object as the exCallBack passed to super. Every report in this class checks
     * it for null first.
     */
    DownloadCallback callback;

    /**
     * Sent as jid in the token request.
     */
    String jid;

    /**
     * Identifies this task in every callback call.
     */
    String transferId;

    /**
     * Used to name the cached local file and sent in the token request. A reply whose first entry
     * names another fsid is ignored.
     */
    String fsid;

    /**
     * Passed to LocalFileResolver.findLocalFile when looking for a cached copy.
     */
    int fileType;

    /** The download url. */
    String downloadUrl;

    /** The md5. */
    String md5;

    /** 从下载URL中取得的文件名，用于校正后缀 */
    String fileExtension;

    Context context;

    // The token request this task sent; a reply on the shared bus that carries its request in inParam
    // (or names its fsid) is taken only when it is this task's.
    volatile Object sentRequest;

    /**
     * The fifth argument to super is an empty string. The download URL reaches the base class only
     * later, through setDownloadUrl in the reply handlers. isThumbnail, quality, byteStartLength
     * and rotateDegrees are inherited fields filled here.
     */
    public AttendanceDownloadTask(final AttendanceApi attendanceapi, final Context context, final TransferTarget jidDomain,
        final String fsid, final String jid, final String localpath, final String name, final String transferId, final int exRetryCount,
        final int exRetryInterval, final boolean isThumbnail, int quality, final int fileType, final int byteStartLength,
        final int rotateDegrees, final DownloadCallback exCallBack) throws IOException {
        super(jidDomain, localpath, name, transferId, "", exRetryCount, exRetryInterval, exCallBack);
        this.attendanceApi = attendanceapi;
        this.callback = exCallBack;
        this.transferId = transferId;
        this.jid = jid;
        this.fsid = fsid;
        this.isThumbnail = isThumbnail;
        this.quality = quality;
        this.byteStartLength = byteStartLength;
        this.rotateDegrees = rotateDegrees;
        this.fileType = fileType;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected final void prepareDownload() {
        // The task registers before any request is enqueued, so the reply cannot arrive before it
        // listens. The local-hit branch unregisters again right away.
        EventBusHelper.getInstance().register(this);
        // A non-empty result is taken as an existing local copy, so no network request is made.
        String filePath = LocalFileResolver.findLocalFile(fileType, PathConfig.getBaseDir(), PathConfig.getFileName(fsid));
        if (!TextUtils.isEmpty(filePath)) {
            // state is set directly, not through onStateChanged, so a local hit gets no extension
            // fix, no rename and no md5 check. The callbacks get onFileReady first, then
            // onStateChanged.
            state = TransferState.complete;
            File file = new File(filePath);
            if (callback != null) {
                callback.onFileReady(transferId, file.getName(), file.getPath());
            }
            if (callback != null) {
                callback.onStateChanged(transferId, state);
            }
            finished.set(true);
            EventBusHelper.getInstance().unregister(this);
        } else {
            // Thumbnails and full files use different server paths and are answered under
            // different bus tags. Both requests carry an fsid_list with one entry.
            if (this.isThumbnail) {
                FetchFSTokensOnDownloadRT uigetfstokensonthumbnail = new FetchFSTokensOnDownloadRT();
                uigetfstokensonthumbnail.jid = jid;
                DownloadFsid fsiditem = new DownloadFsid();
                fsiditem.fsid = fsid;
                uigetfstokensonthumbnail.fsid_list = new ArrayList<DownloadFsid>();
                uigetfstokensonthumbnail.fsid_list.add(fsiditem);
                String url = AttendanceApi.buildUrl(ApiConfig.serverAddress, ApiConfig.fsTokensOnThumbnailPath);
                // When serverAddress is null or empty, nothing is enqueued; the task stops and
                // reports an error instead.
                if (ApiConfig.serverAddress != null && !"".equals(ApiConfig.serverAddress)) {
                    // The request is stored before it is enqueued, so a reply arriving on the
                    // background thread can be matched against it by identity. The field is
                    // volatile for that cross-thread read.
                    sentRequest = uigetfstokensonthumbnail;
                    AttendanceRequest requestobj =
                        AttendanceApi.createRequest("post", 24597, uigetfstokensonthumbnail, uigetfstokensonthumbnail, url, AttendanceSyncHelper.responseListener);
                    AttendanceSyncHelper.requestQueue.enqueue(requestobj);
                } else {
                    // Stopping through onStateChanged sets finished and notifies lock before the
                    // error is reported.
                    onStateChanged(TransferState.stoped);
                    if (callback != null) {
                        callback.onError(transferId, "1", "server address empty", "-1");
                    }
                }
            } else {
                FetchFSTokensOnDownloadRT uigetfstokensondownload = new FetchFSTokensOnDownloadRT();
                uigetfstokensondownload.jid = jid;
                DownloadFsid fsiditem = new DownloadFsid();
                fsiditem.fsid = fsid;
                uigetfstokensondownload.fsid_list = new ArrayList<DownloadFsid>();
                uigetfstokensondownload.fsid_list.add(fsiditem);
                String url = AttendanceApi.buildUrl(ApiConfig.serverAddress, ApiConfig.fsTokensOnDownloadPath);
                // The same empty-address check as the thumbnail branch, with the same error codes.
                if (ApiConfig.serverAddress != null && !"".equals(ApiConfig.serverAddress)) {
                    sentRequest = uigetfstokensondownload;
                    AttendanceRequest requestobj =
                        AttendanceApi.createRequest("post", 24596, uigetfstokensondownload, uigetfstokensondownload, url, AttendanceSyncHelper.responseListener);
                    AttendanceSyncHelper.requestQueue.enqueue(requestobj);
                } else {
                    onStateChanged(TransferState.stoped);
                    if (callback != null) {
                        callback.onError(transferId, "1", "server address empty", "-1");
                    }
                }
            }

        }
    }

    /**
     * On task end.
     * 
     * 
     */
    @Override
    protected final void onTaskEnd() {
        // Balances the register call in prepareDownload.
        EventBusHelper.getInstance().unregister(this);
    }

    /**
     * On state changed.
     * 
     * @param state the state
     * 
     */
    @Override
    public final void onStateChanged(final TransferState state) {
        // Runs for every state. Both complete and stoped set finished, but only complete moves and
        // verifies the file.
        this.state = state;
        if ((state == TransferState.complete) || (state == TransferState.stoped)) {
            finished.set(true);
        }
        if (state == TransferState.complete) {
            // 如果后缀名不相等，自动更改后缀
            if (!TextUtils.isEmpty(fileExtension)) {
                // sourceExtension comes from the temp file's name, not from targetPath. So
                // targetPath is rewritten whenever that name's extension differs from the one in
                // fileExtension.
                String sourceExtension = FileNameUtil.getExtension(tempFile.getName());
                String toExtension = FileNameUtil.getExtension(fileExtension);
                if (!sourceExtension.equals(toExtension)) {
                    StringBuilder sb = new StringBuilder();
                    String fileName = targetPath;
                    // An empty targetPath becomes just "." followed by the new extension.
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = "";
                    } else {
                        int lastIndexOfPoint = fileName.lastIndexOf(".");
                        // The old extension is cut only if the last dot lies after the first
                        // character of the last path segment. For example, "/d/a.b/rep.jpg" cuts
                        // to "/d/a.b/rep", and "/d/a.b/rep" keeps its name because that dot is in
                        // a directory. "/d/.hidden" has its dot at lastIndexOf("/")+1, so it is
                        // kept and becomes "/d/.hidden.png".
                        if (lastIndexOfPoint > fileName.lastIndexOf("/") + 1) {
                            fileName = fileName.substring(0, lastIndexOfPoint);
                        }
                    }
                    targetPath = sb.append(fileName).append(".").append(toExtension).toString();
                }
            }

            // 处理重名
            File newfile = resolveDuplicateName(new File(targetPath));
            // 重新命名文件
            if (!tempFile.renameTo(newfile)) {
                try {
                    // copyFile takes the parent directory, with a trailing slash, and the file
                    // name as separate arguments.
                    FileCopyUtil.copyFile(tempFile, newfile.getParent() + "/", newfile.getName());
                } catch (FileNotFoundException e) {
                    if (callback != null) {
                        callback.onError(transferId, "1", "" + e.getMessage(), "-3");
                    }
                    // This recursive call with stoped notifies the lock and reports the state. The
                    // return then keeps tempFile and skips the code below.
                    this.onStateChanged(TransferState.stoped);
                    synchronized (lock) {
                        lock.notify();
                    }
                    return;
                }
            }
            // 删除临时文件
            tempFile.delete();
            // From here on, tempFile names the final file, so the md5 check and the callbacks use
            // its path.
            tempFile = newfile;

            // 校验MD5
            if (!TextUtils.isEmpty(md5)) {
                String filemd5 = FileHashUtil.getFileMd5(tempFile.getPath());
                // A mismatch reports error -2 but leaves the file in place, and the reported state
                // stays complete.
                if (this.md5.equals(filemd5)) {
                    if (callback != null) {
                        callback.onFileReady(transferId, tempFile.getName(), tempFile.getPath());
                    }
                } else {
                    if (callback != null) {
                        callback.onError(transferId, "1", "hash not equals", "-2");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onFileReady(transferId, tempFile.getName(), tempFile.getPath());
                }
            }
        }

        // Every call that does not return early reaches this notify. The state is reported to the
        // callback only after that.
        synchronized (lock) {
            lock.notify();
        }
        if (callback != null) {
            callback.onStateChanged(transferId, state);
        }
    }

    /**
     * On event.
     * 
     * @param evt the evt
     * 
     */
    @EventHandler(tag = "ad_uigetfstokensondownload", thread = DeliveryThread.BackgroundThread)
    public void onEvent(final FetchFSTokensOnDownloadResult evt) {
        // Replies go to every registered task. One whose inParam is some other request is dropped.
        // One with a null inParam goes on to the fsid check.
        if (evt.inParam != null && evt.inParam != sentRequest) {
            return;
        }
        if (evt.execStatus == 0) {
            // Status 0 with a null or empty list does nothing: no URL is set, and the task is
            // neither stopped nor reported.
            if ((evt.downloadUrlList != null) && (evt.downloadUrlList.size() > 0)) {
                // Only the first entry is read, matching the single fsid that was sent.
                FetchFSTokensOnDownloadEntity fSTokenItem = evt.downloadUrlList.get(0);
                if (!TextUtils.equals(fsid, fSTokenItem.fsid)) {
                    return;
                }
                downloadUrl = fSTokenItem.url;
                md5 = fSTokenItem.md5;

                this.setDownloadUrl(downloadUrl);
                // The whole filename= value is kept here. onStateChanged later compares its
                // extension with the temp file's.
                fileExtension = getFileExtension(downloadUrl);
            }

        } else {
            // The task is stopped first. Then errorCode is reported in both the message slot and
            // the code slot.
            onStateChanged(TransferState.stoped);
            if (callback != null) {
                callback.onError(transferId, "1", "" + evt.errorCode, "" + evt.errorCode);
            }
        }

    }

    /**
     * On event.
     * 
     * @param evt the evt
     * 
     */
    @EventHandler(tag = "ad_uigetfstokensonthumbnail", thread = DeliveryThread.BackgroundThread)
    public void onEvent(final FetchFSTokensOnThumbnailResult evt) {
        if (evt.inParam != null && evt.inParam != sentRequest) {
            return;
        }

        if (evt.execStatus == 0) {

            if ((evt.thumbnailUrlList != null) && (evt.thumbnailUrlList.size() > 0)) {
                // Only the first entry is checked. A different fsid drops the reply without
                // stopping the task.
                if (!TextUtils.equals(fsid, evt.thumbnailUrlList.get(0).fsid)) {
                    return;
                }
                downloadUrl = evt.thumbnailUrlList.get(0).url;
                // Thumbnail replies set no md5, so the md5 check in onStateChanged is skipped for
                // them.
                this.setDownloadUrl(downloadUrl);

                fileExtension = getFileExtension(downloadUrl);
            }

        } else {
            onStateChanged(TransferState.stoped);
            if (callback != null) {
                // Unlike the full-download handler, the message slot here carries execStatus and
                // the code slot carries errorCode.
                callback.onError(transferId, "1", "" + evt.execStatus, "" + evt.errorCode);
            }
        }

    }

    /**
     * 从下载URL的filename参数获取文件名
     * 
     * @param url 下载文件URL
     * @return 文件名，取不到时为".png"
     */
    private static String getFileExtension(String url) {
        // Returns the whole value of the filename parameter, not only its extension. A null or
        // empty url, or a url without "filename=", gives ".png".
        String fileExtension = ".png";
        if (!TextUtils.isEmpty(url)) {
            // For example, with "x?id=7&filename=cat.jpg&s=2", startPoint is where "filename="
            // begins and endPoint is the next "&", so the result is "cat.jpg". With no "&" after
            // it, the rest of the url is taken. The value is not percent-decoded.
            int startPoint = url.indexOf("filename=");
            if (startPoint < 0) {
                fileExtension = ".png";
            } else {
                int endPoint = url.indexOf("&", startPoint);
                if (endPoint < 0) {
                    fileExtension = url.substring(startPoint + "filename=".length());
                } else {
                    fileExtension = url.substring(startPoint + "filename=".length(), endPoint);
                }
            }
        }
        return fileExtension;
    }

    @Override
    @EventHandler(tag = "fileServer")
    public void onEventDownloadFileEvent(DownloadFileEvent evt) {
        // For thumbnails, both fileInfo sizes are overwritten with the event's fileSize before the
        // base handler runs. Full downloads pass the event straight through.
        if (isThumbnail) {// 下载缩略图
            fileInfo.totalSize = evt.fileSize;
            fileInfo.fileSize = evt.fileSize;
        }
        super.onEventDownloadFileEvent(evt);
    }
}
