/*
 * Downloads the file or image attached to a message packet. startDownload registers the task on
 * the event bus once. If a non-empty file already sits at targetPath it reports completion;
 * otherwise it asks the MessageManager for a download address, picking the request from the
 * packet's state and category. Replies arrive as events tagged eimFTEventBusTag and are filtered
 * by taskKey. A good reply builds an https URL and passes it to dispatchBlocks; a bad one stops
 * the task. updateState wakes threads waiting on lock and unregisters on terminal states. On
 * completion it moves the temp file to its target and checks the hash. For images, bizType is
 * derived from the packet's width value and chooses between a thumbnail, preview or full download
 * URL.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import android.text.TextUtils;

import com.ixrarel.filetrans.DownloadListener;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.controller.NetDiskRequestBuilder;
import com.ixrarel.filetrans.task.DownLoadTask;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.data.model.DownloadResult;
import com.ixrarel.mobile.android.data.model.GroupRecord;
import com.ixrarel.mobile.android.model2.DownloadImgInfo;
import com.ixrarel.mobile.android.model2.PhoneInfo2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.util.ThumbnailSize;

import app.data.GlobalConfig;
import app.event.MgtManager;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EIMDownloadTask extends DownLoadTask {
    ContactGroup group;
    Session2 session;
    MessageManager scheduler;
    String serverPath;
    String serverName;
    String fileHash;
    String taskKey;
    String saveName;
    String downloadUrl;

    /**
     * Category 2 packets are handled as ImUserEntity images. Category 3 packets take the same
     * request paths but read their address from ImGroupEntity.url.
     */
    boolean isImageType = false;
    /**
     * Packet state 3 or 4 selects the downloadImageFile or requestFileToken requests; any other
     * state uses submitFile or getUploadToken.
     */
    boolean useSessionUpload = false;

    /**
     * Keeps a repeated startDownload from registering the same task on the bus twice.
     */
    boolean registered = false;

    DownloadListener callback;

    String mediaId;

    public String sessionDomain;
    public String sessionKey;

    /**
     * Stays -1 until applyMediaType records the image width; onProgress does nothing while it is
     * -1.
     */
    int thumbType = -1;

    public EIMDownloadTask(MessageManager scheduler, MgtManager manager, Session2 session, ContactGroup group, DownloadListener downlistener) throws Exception {
        // The packet's long updateTime and createTime are narrowed to int, so values above
        // 2147483647 wrap.
        super(manager, session.packet.detail.mobile,
                session.packet.detail.name, session.packet.id, "",
                (int) session.packet.updateTime, (int) session.packet.detail.createTime, downlistener);
        this.scheduler = scheduler;
        this.callback = downlistener;
        this.taskKey = session.packet.id;
        this.saveName = session.packet.detail.jid;
        this.session = session;
        this.serverName = session.packet.name;
        this.group = group;
        this.isImageType = (session.packet.category == 2);

        if (session.packet.state == 3 || session.packet.state == 4) {
            useSessionUpload = true;
        } else {
            useSessionUpload = false;
        }
    }

    @Override
    protected void startDownload() {
        if (!registered) {
            EventBusUtil.register(this);
            registered = true;
        }
        handleExistingFile();
    }

    private void handleExistingFile() {
        File file = new File(targetPath);
        // Only a file with content counts as already downloaded; a zero-length file is downloaded
        // again. The hit is reported through onError with its name and path, the same call
        // updateState makes after a successful finish.
        if (file.exists() && file.length() > 0) {
            state = TaskStatus.complete;

            File complete = new File(targetPath);
            if (callback != null)
                callback.onError(taskKey, complete.getName(), complete.getPath());
            if (callback != null)
                callback.onStatusChanged(taskKey, state, "file is exists");

            stopped.set(true);

            onComplete();
        } else {
            dispatchDownload();
        }
    }

    private void dispatchDownload() {
        // Flag 3 sets stopped and wakes one waiter on lock, but the request below is still sent.
        if (session.packet.flag == 3) {
            stopped.set(true);
            synchronized (lock) {
                lock.notify();
            }
        }

        // This must run before any request, because buildUrl reads bizType when the reply arrives.
        applyMediaType(session);

        ImEntity packet = session.packet;
        // Parses packet.email into sessionKey and sessionDomain; the reply handlers later pass
        // sessionDomain to buildUrl.
        parseSessionKey(session.packet.email);

        if (useSessionUpload) {
            //使用session上传 content类型为图片时，需调用sendGroupUserDownload接口
            if (isImageType) {
                // The casts require the packet to be an ImUserEntity for category 2 and an
                // ImGroupEntity for category 3.
                scheduler.downloadImageFile(group, taskKey, ((ImUserEntity) session.packet).title, session.packet.email, session.packet.phone);
            } else if (session.packet.category == 3) {
                scheduler.downloadImageFile(group, taskKey, ((ImGroupEntity) session.packet).url, session.packet.email, session.packet.phone);
            } else {
                scheduler.requestFileToken(taskKey, packet.name, session.packet.email, group.jid, session.packet.category);
            }

        } else {
            // The type byte is 2 when the packet has a description, otherwise 1. It goes to both
            // submitFile and getUploadToken.
            byte type = session.packet.description != null ? (byte) 2 : (byte) 1;

            if (isImageType) {
                scheduler.submitFile(taskKey, type, session.server, ((ImUserEntity) session.packet).title, session.packet.email, session.packet.phone);

            } else if (session.packet.category == 3) {
                scheduler.submitFile(taskKey, type, session.server, ((ImGroupEntity) session.packet).url, session.packet.email, session.packet.phone);

            } else {
                scheduler.getUploadToken(taskKey, packet.name, session.packet.email, type, packet.description, session.packet.category);
            }
        }
    }

    private void applyMediaType(Session2 taskSession) {
        // Non-image tasks and packets that are not ImUserEntity keep the inherited useCache,
        // bizType, userId and tenantId.
        if (!isImageType || taskSession.packet == null || !(taskSession.packet instanceof ImUserEntity)) {
            return;
        }

        ImUserEntity imageEntity = (ImUserEntity) taskSession.packet;
        thumbType = imageEntity.width;

        // Widths 0 and 2 select bizType 2, which buildUrl turns into a full download. Width 1
        // selects thumbnail bizType 0 with ThumbnailSize.thumbWidth, width 3 selects preview
        // bizType 1 with -1, and any other width selects preview with thumbWidth.
        switch (imageEntity.width) {
            case 0:
                useCache = false;
                this.bizType = 2;
                break;

            case 1:
                useCache = true;
                this.bizType = 0;
                this.userId = ThumbnailSize.thumbWidth;
                this.tenantId = ThumbnailSize.thumbWidth;
                break;

            case 2:
                useCache = false;
                this.bizType = 2;
                break;

            case 3:
                useCache = true;
                this.bizType = 1;
                this.userId = -1;
                this.tenantId = -1;
                break;

            default://默认原来的
                useCache = true;
                this.bizType = 1;
                this.userId = ThumbnailSize.thumbWidth;
                this.tenantId = ThumbnailSize.thumbWidth;
        }
    }

    /**
     * Called from checkFileType after targetPath has its final extension. A cached GIF switches to
     * bizType 3, which buildUrl sends to buildAltThumbnailUrl with both values at 320.
     */
    public void applyGifSize() {
        if (this.useCache && FileSizeFormatter.isFileType(this.targetPath, "gif")) {
            //图片类型是gif
            this.bizType = 3;
            this.userId = 320;
            this.tenantId = 320;
        }
    }

    /**
     * The server-reported size becomes the file length only for image tasks that fetch the
     * uncached original, which means widths 0 and 2.
     */
    public void onProgress(long size) {
        if (thumbType != -1 && !useCache) {
            setFileLength(size);
        }
    }

    @Override
    public void updateState(TaskStatus aState, String error) {
        this.state = aState;

        // Complete, stopped and error are terminal: they set stopped, wake a waiter and leave the
        // bus. The waiting state set on item-not-found keeps the task registered.
        if (this.state == TaskStatus.complete || this.state == TaskStatus.stoped || this.state == TaskStatus.error) {
            stopped.set(true);
            synchronized (lock) {
                lock.notify();
            }

            EventBusUtil.unregister(this);
        }

        if (this.state == TaskStatus.complete) {
            // When saveName's extension differs from the temp file's, targetPath takes saveName's
            // extension before the move.
            if (!TextUtils.isEmpty(saveName)) {
                String postfix1 = FileSizeFormatter.getExtension(saveFile.getName());
                String postfix2 = FileSizeFormatter.getExtension(saveName);
                if (!postfix1.equals(postfix2)) {
                    targetPath = FileSizeFormatter.removeExtension(targetPath) + "." + postfix2;
                }
            }

            //下载完成时，对文件进行重命名
            File complete = new File(targetPath);
            // It tries a rename first and falls back to copying into the target's parent
            // directory. Only when both fail does it report code -3.
            if (!saveFile.renameTo(complete)) {
                if (!FileSizeFormatter.copyFile(saveFile, complete.getParent() + "/", complete.getName())) {
                    if (callback != null)
                        callback.onFileReady(taskKey, "-3", "copy file error!", "-3");//重命名失败

                    // This recursive call marks the task stopped after a failed copy, and the
                    // completion steps below are skipped.
                    updateState(TaskStatus.stoped, "copy file error!");
                    synchronized (lock) {
                        lock.notify();
                    }
                    return;
                }
            }

            // After a successful rename the old path no longer exists; after a copy this removes
            // the temp file. Either way saveFile then points at the target.
            saveFile.delete();
            saveFile = complete;

            // The hash check is skipped for cached images and when no hash was received. A match,
            // or a skipped check, reports through onError with name and path; a mismatch reports
            // -2 through onFileReady.
            if (useCache || TextUtils.isEmpty(fileHash)) {
                if (callback != null)
                    callback.onError(taskKey, saveFile.getName(), saveFile.getPath());
            } else {
                String fname = FileSizeFormatter.getFileHash(saveFile.getPath());
                if (fileHash.equals(fname)) {
                    if (callback != null)
                        callback.onError(taskKey, saveFile.getName(), saveFile.getPath());
                } else {
                    if (callback != null)
                        callback.onFileReady(taskKey, "-2", "-2", "hash not equals");
                }
            }
        }

        // Every call wakes one waiter and ends by reporting the given status and error text; this
        // includes the nested stoped call after a copy failure.
        synchronized (lock) {
            lock.notify();
        }

        if (callback != null)
            callback.onStatusChanged(taskKey, aState, error);
    }

    /**
     * Handles replies to the request sent from dispatchDownload. In this reply, home is the host,
     * fax is the server name, office is the path and mobile is the media id. Unlike the image
     * replies, it does no file type check and reports no size.
     */
    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(PhoneInfo2 result) {
        if (!taskKey.equals(result.phoneNumber)) {
            return;
        }

        if (result != null && result.resultCode == 0) {
            serverPath = result.office;
            serverName = result.fax;
            downloadUrl = buildUrl(result.home, result.fax, result.office, saveName, sessionDomain);
            downloadUrl = EIMUploadTask.toHost(downloadUrl);
            mediaId = result.mobile;

            notifyTaskProgress(taskKey, mediaId, serverName);
            dispatchBlocks(downloadUrl);
        } else {//返回获取uri失败
            // A failure stops the task, which also unregisters it, and then passes the error code
            // in all four onFileReady arguments.
            updateState(TaskStatus.stoped, result.errorCode + "");
            if (callback != null) {
                callback.onFileReady(taskKey, result.errorCode + "", result.errorCode + "", result.errorCode + "");
            }
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(DownloadResult result) {
        if (!taskKey.equals(result.taskId)) {
            return;
        }

        // Not-found moves the task to waiting rather than stopping it, so it stays registered for
        // later events.
        if (result != null && result.notFound) {
            updateState(TaskStatus.waiting, "item-not-found");
        } else if (result != null && result.resultCode == 0) {
            // This must run before buildUrl, because it can change saveName and targetPath from
            // the server's postfix.
            checkFileType(taskKey, result.postfix);

            // the download_img_file's answer (IqDispatcher.DownloadImageHandler): the file server's host, the
            // file's fsid and its ticket (token), hash, image id and size
            serverPath = result.token;
            serverName = result.fsid;
            downloadUrl = buildUrl(result.host, result.fsid, result.token, saveName, sessionDomain);
            fileHash = result.hash;
            downloadUrl = EIMUploadTask.toHost(downloadUrl);
            mediaId = result.imageId;

            // The size is passed to setFileLength through onProgress, then narrowed to int for the
            // callback.
            onProgress(result.size);

            if (callback != null)
                callback.onProgress(taskKey, (int) result.size);

            notifyTaskProgress(taskKey, mediaId, serverName);
            dispatchBlocks(downloadUrl);
        } else {//返回下载uri失败
            updateState(TaskStatus.stoped, result.errorCode + "");
            if (callback != null) {
                callback.onFileReady(taskKey, result.errorCode + "", result.errorCode + "", result.errorCode + "");
            }
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(GroupRecord result) {
        if (!taskKey.equals(result.groupId)) {
            return;
        }

        // This reply sets no fileHash, so updateState skips the hash check unless an earlier reply
        // stored one.
        if (result != null && result.resultCode == 0) {
            // the get-token's answer (IqDispatcher.FileTokenHandler): the file server's host, the file's fsid, its
            // ticket (token) and sid
            serverPath = result.token;
            serverName = result.fsid;
            downloadUrl = buildUrl(result.host, result.fsid, result.token, saveName, sessionDomain);
            downloadUrl = EIMUploadTask.toHost(downloadUrl);
            mediaId = result.sid;

            dispatchBlocks(downloadUrl);
        } else {//返回获取uri失败
            updateState(TaskStatus.stoped, result.errorCode + "");
            if (callback != null) {
                callback.onFileReady(taskKey, result.errorCode + "", result.errorCode + "", result.errorCode + "");
            }
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(DownloadImgInfo result) {
        // The only handler that checks for a null result before reading its fields.
        if (result == null || !taskKey.equals(result.taskId)) {//不是自己的事件
            return;
        }

        if (result.itemNotFound) {
            updateState(TaskStatus.waiting, "item-not-found");
        } else if (result.resultCode == 0) {
            checkFileType(result.taskId, result.postfix);

            serverPath = result.serverPath;
            serverName = result.serverName;
            downloadUrl = buildUrl(result.sessionServer, result.serverName, result.serverPath, saveName, sessionDomain);
            fileHash = result.fileHash;
            downloadUrl = EIMUploadTask.toHost(downloadUrl);
            mediaId = result.mediaId;

            onProgress(result.fileSize);

            if (callback != null)
                callback.onProgress(taskKey, (int) result.fileSize);

            // Runs after buildUrl, so the URL above used the domain parsed earlier from
            // packet.email; the newly parsed key and domain go to notifyTaskInfo.
            parseSessionKey(result.jid);
            notifyTaskInfo(sessionKey, sessionDomain);
            dispatchBlocks(downloadUrl);
        } else {//返回下载uri失败
            updateState(TaskStatus.stoped, result.errorCode + "");
            if (callback != null) {
                callback.onFileReady(taskKey, result.errorCode + "", result.errorCode + "", result.errorCode + "");
            }
        }
    }

    private void checkFileType(String id, String postfix) {
        Logger.info("EIMDownloadTask.checkoutTaskFileType()...");

        if (session == null || !session.packet.id.equals(id)) {
            return;
        }

        //根据服务器返回的postfix(文件名后缀)重命名图片，更新task对象中的相关信息
        String postfix1 = FileSizeFormatter.getExtension(session.packet.detail.jid);
        // Renaming applies only to ImUserEntity packets of width 2 or 3 whose local extension
        // differs from a non-empty server postfix. If removeExtension gives "pic" and "/d/pic" and
        // the postfix is "png", then jid becomes "pic.png", name "/d/pic.png" and mobile
        // "/d/pic.png.temp".
        if (!TextUtils.isEmpty(postfix) && !postfix1.equals(postfix) && session.packet instanceof ImUserEntity && (((ImUserEntity) session.packet).width == 2 || ((ImUserEntity) session.packet).width == 3)) {
            String drop1 = FileSizeFormatter.removeExtension(session.packet.detail.jid);
            String drop2 = FileSizeFormatter.removeExtension(session.packet.detail.name);

            session.packet.detail.jid = String.format("%s.%s", drop1, postfix);
            session.packet.detail.name = String.format("%s.%s", drop2, postfix);
            session.packet.detail.mobile = String.format("%s.%s", session.packet.detail.name, "temp");
        }

        // These are reassigned from the packet even when no rename happened, so targetPath,
        // filePath and saveName always follow the packet's detail.
        targetPath = session.packet.detail.name;
        filePath = session.packet.detail.mobile;
        saveName = session.packet.detail.jid;

        applyGifSize();

        Logger.info("EIMDownloadTask路径saveFileName:" + targetPath);
        Logger.info("EIMDownloadTask路径tempPathName:" + filePath);
        Logger.info("EIMDownloadTask file:" + saveFile.getPath());
    }

    public String buildUrl(String sessionServer, String serverName, String serverPath, String fileName, String sessionDomain) {
        String result;
        // For images, bizType 0 selects a thumbnail URL, 1 a preview, 3 the alternate thumbnail,
        // and anything else, including 2, a full download. Non-image tasks always get the full
        // download URL.
        if (isImageType) {
            switch (this.bizType) {
                case 0:
                    result = buildThumbnailUrl(sessionServer, serverName, serverPath, fileName, sessionDomain);
                    break;
                case 1:
                    result = buildPreviewUrl(sessionServer, serverName, serverPath, fileName, sessionDomain);
                    break;
                case 3:
                    result = buildAltThumbnailUrl(sessionServer, serverName, serverPath, fileName, sessionDomain);
                    break;
                default:
                    result = buildDownloadUrl(sessionServer, serverName, serverPath, fileName, sessionDomain);
            }
        } else {
            result = buildDownloadUrl(sessionServer, serverName, serverPath, fileName, sessionDomain);
        }

        return result;
    }

    /**
     * 组装文件下载的URL地址
     *
     * @return URL下载地址
     */
    public String buildDownloadUrl(String sessionServer, String serverName, String serverPath, String fileName, String sessionDomain) {
        Map<String, String> parameter = new HashMap<String, String>();
        // Only the full-download URL encodes the filename with StringUtils.encode and uses the
        // "serv/" path with a "download" segment. The three image builders use the raw name and
        // "dlthumbnail/".
        parameter.put("filename", StringUtils.encode(fileName));
        // The first entry of GlobalConfig.serverList is used every time.
        return NetDiskRequestBuilder.buildUrlFull("https://" + sessionServer, "serv/" + serverName,
                "download", serverPath, parameter, GlobalConfig.serverList[0], sessionDomain);
    }

    /**
     * 组装图片缩略图的URL地址
     *
     * @return URL下载地址
     */
    public String buildThumbnailUrl(String sessionServer, String serverName, String serverPath, String fileName, String sessionDomain) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("filename", fileName);
        return NetDiskRequestBuilder.buildUrlFull("https://" + sessionServer, "dlthumbnail/" + serverName,
                null, serverPath, parameter, GlobalConfig.serverList[0], sessionDomain);
    }

    /**
     * 组装图片预览的URL地址
     *
     * @return URL下载地址
     */
    public String buildPreviewUrl(String sessionServer, String serverName, String serverPath, String fileName, String sessionDomain) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("filename", fileName);
        return NetDiskRequestBuilder.buildUrlFull("https://" + sessionServer, "dlthumbnail/" + serverName,
                null, serverPath, parameter, GlobalConfig.serverList[0], sessionDomain);
    }

    /**
     * 组装图片缩放的URL地址
     *
     * @return URL下载地址
     */
    public String buildAltThumbnailUrl(String sessionServer, String serverName, String serverPath, String fileName, String sessionDomain) {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("filename", fileName);
        return NetDiskRequestBuilder.buildUrlFull("https://" + sessionServer, "dlthumbnail/" + serverName,
                null, serverPath, parameter, GlobalConfig.serverList[0], sessionDomain);
    }

    public void parseSessionKey(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            return;
        }

        String[] keyArr = sessionKey.split("@");
        if (keyArr == null || keyArr.length < 1) {
            return;
        }
        this.sessionKey = keyArr[0];

        if (keyArr.length > 1) {
            sessionDomain = keyArr[1];

            if (sessionDomain.indexOf("/") > 0) {
                sessionDomain = sessionDomain.substring(0, sessionDomain.indexOf("/"));
            }
        }
    }

    private void notifyTaskInfo(String key, String path) {
        // This reaches the listener only when the callback also implements
        // DownloadManager.FileSavedListener; it receives the session key and domain.
        if (callback != null && callback instanceof DownloadManager.FileSavedListener) {
            ((DownloadManager.FileSavedListener) callback).onFileSaved(key, path);
        }
    }

    private void notifyTaskProgress(String taskKey, String mediaId, String serverName) {
        // This is sent only when the callback implements DownloadManager.DownloadResultListener,
        // telling it the media id and server name once a download address is known.
        if (callback != null && callback instanceof DownloadManager.DownloadResultListener) {
            ((DownloadManager.DownloadResultListener) callback).onDownloaded(taskKey, mediaId, serverName);
        }
    }
}
