/*
 * Turns parsed file-server replies into result beans and posts each one on an event bus with the
 * tag fileServer. On success each publish method copies the reply fields into a new bean, and on
 * failure it copies the JMPDiskError code and message, then calls postEvent. publishChunk reads
 * the Content-Range or Content-Length header to place a downloaded body within the file.
 * registerListener and unregisterListener add and remove objects on the same bus that results are
 * posted to.
 */
package com.ixrarel.filetrans.task.handler;

import android.text.TextUtils;

import app.channel.ChannelCallback;
import bean.SendDataBean;
import com.ixrarel.common.model.user.UserInfo;
import com.ixrarel.filetrans.task.bean.DiskTokenResult;
import com.ixrarel.filetrans.task.bean.DownloadChunk;
import com.ixrarel.filetrans.task.bean.DownloadUrlResult;
import com.ixrarel.filetrans.task.bean.FileInfoResult;
import com.ixrarel.filetrans.task.bean.FileUploadResult;
import com.ixrarel.filetrans.task.bean.Md5Result;
import com.ixrarel.filetrans.task.bean.UploadPointResult;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskError;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskGetTokenNew;
import com.ixrarel.protocol.mobile.mgt.document.JMPDiskUploadFile;
import com.ixrarel.protocol.mobile.mgt.document.JMPDocumentGetDownlaodUrl;
import com.ixrarel.protocol.mobile.mgt.document.JMPDocumentGetDownlaodUrlNew;
import com.ixrarel.protocol.mobile.mgt.document.JMPGetMd5;
import com.ixrarel.protocol.mobile.mgt.fileserver.JMPFSUploadFile;
import com.ixrarel.protocol.mobile.mgt.fileserver.JMPFSUploadFilePoint;

import control.EBEventBus;

import java.util.Map;

/**
 * postEvent result and data to uploadtask or downloadtask
 */
public class TaskResultPublisher implements ChannelCallback {
     /**
      * A bus is created for each publisher instance; postEvent, registerListener and
      * unregisterListener all use it.
      */
     EBEventBus eventBus = EBEventBus.createEventBus(true);

    /**
     * Every type reaches the default branch, so this callback posts nothing.
     */
    @Override
    public void onResult(SendDataBean attachment, int error, Object result) {
        switch (attachment.type) {
            default:
                return;
        }
    }

    /**
     * Needs a non-null response; JsonResponseHandler posts its own failure bean instead of calling
     * this. attachment and error are not read, and success keeps its default of true.
     */
    public void publishDiskToken(SendDataBean attachment, int error, JMPDiskGetTokenNew response) {
        DiskTokenResult result = new DiskTokenResult();
        result.token = response.token;
        result.fsid = response.fsid;
        result.uploadUrl = response.upload_url;
        result.queryUrl = response.query_url;
        postEvent(result);
    }

    public void publishFsUpload(SendDataBean attachment, int error, JMPDiskError tmpError, JMPFSUploadFile response) {
        // If there is no request data, nothing is posted for this reply.
        if (attachment.data != null) {
            // data must be an Object array of segment begin, segment end, request start time in
            // ms, and a label at index 3. Each value is parsed from its string form, e.g. {0,
            // 524287, t, "3"} gives bounds 0 to 524287.
            Object[] request = (Object[]) attachment.data;
            long requestBegin = Long.parseLong("" + request[0]);
            long reuqestEnd = Long.parseLong("" + request[1]);
            long time = Long.parseLong("" + request[2]);
            Logger.debug("<<---" + "任务 " + request[3] + "  " + requestBegin + " - " + reuqestEnd + "   用时 "
                    + (System.currentTimeMillis() - time));

            FileUploadResult result = new FileUploadResult();
            result.startIndex = requestBegin;
            result.endIndex = reuqestEnd;
            // A null response (error body or unparsable reply) leaves isComplete false. A parsed
            // reply sets isComplete, and fileComplete is true only when result equals complete.
            if (response == null) {
                result.isComplete = false;
            } else {
                result.isComplete = true;
                result.fsid = response.fsid;
                if ("complete".equals(response.result)) {
                    result.fileComplete = true;
                } else {
                    result.fileComplete = false;
                }
            }
            // The error code is copied as a string, matching FileUploadResult's field type.
            if (tmpError != null) {
                result.errorCode = tmpError.error_code;
                result.errorMessage = tmpError.error;
            }

            postEvent(result);
        }
    }

    /**
     * Posts a FileInfoResult describing the stored file, or a failed one.
     */
    public void publishDiskUpload(SendDataBean attachment, int error, JMPDiskError tmpError, JMPDiskUploadFile response) {
        FileInfoResult result = new FileInfoResult();
        // -1 is the value JsonResponseHandler sets when it finds error_code. tmpError must then be
        // non-null with a numeric error_code, or parseInt throws.
        if (error == -1) {
            result.success = false;
            result.errorCode = Integer.parseInt(tmpError.error_code);
            result.errorMessage = tmpError.error;
        } else {
            result.success = true;
            result.id = response.id;
            result.name = response.name;
            result.type = response.type;
            result.version = response.version;
            result.createTime = response.create_time;
            result.updateTime = response.update_time;
            result.space = response.space;
            result.createUser = new UserInfo();
            result.createUser.jid = response.create_user.jid;
            result.createUser.name = response.create_user.name;
            result.id = response.id;
        }
        postEvent(result);
    }

    /**
     * index is the transfer error code, where 0 means success. A chunk counts as successful only
     * for status 200 or 206 with index 0. attachment.data must hold the request start time as a
     * Long.
     */
    public void publishChunk(int index, int responseCode, Map<String, String> extras, byte[] responseBody,
        SendDataBean attachment) {
        DownloadChunk result = new DownloadChunk();
        try {
            // Any other status gives a failed chunk that carries only the status code.
            if (responseCode == 200 || responseCode == 206) {
                if (index == 0) {
                    // Without a content-range header the whole body is taken as the file, e.g.
                    // content-length 1024 gives start 0, end 1024 and total 1024.
                    String range = extras.get("content-range");
                    if (TextUtils.isEmpty(range)) {
                        range = extras.get("content-length");
                        if (!TextUtils.isEmpty(range)) {
                            result.startIndex = Long.parseLong("0");
                            result.endIndex = Long.parseLong(range);
                            result.totalSize = Long.parseLong(range);

                            long requestTimer = (Long) attachment.data;
                            long completeTimer = System.currentTimeMillis();
                            result.startTime = requestTimer;
                            result.endTime = completeTimer;

                            Logger.debug(
                                "<<---" + "任务    总长 ：　" + result.totalSize + " 分段" + result.startIndex + " - "
                                    + result.endIndex + "   结束 用时  :"
                                    + (completeTimer - requestTimer));
                        }
                    } else {
                        // Splits a header of the form bytes start-end/total, e.g. bytes
                        // 100-199/1000 gives start 100, end 199 and total 1000. A header that does
                        // not fit this form throws and ends in the catch.
                        int startIndex = range.indexOf("bytes ");
                        int endIndex = range.indexOf("-");
                        int sizeIndex = range.indexOf("/");

                        String startString = range.substring(startIndex + "bytes ".length(), endIndex);
                        String endString = range.substring(endIndex + "-".length(), sizeIndex);
                        String totalString = range.substring(sizeIndex + "/".length());

                        result.startIndex = Long.parseLong(startString);
                        result.endIndex = Long.parseLong(endString);
                        result.totalSize = Long.parseLong(totalString);

                        // Caps the end at the total size, e.g. bytes 0-5000/4096 gives end 4096.
                        if (result.endIndex > result.totalSize) {
                            result.endIndex = result.totalSize;
                        }

                        long requestTimer = (Long) attachment.data;
                        long completeTimer = System.currentTimeMillis();
                        result.startTime = requestTimer;
                        result.endTime = completeTimer;
                        Logger.debug(
                            "<<---" + "任务    总长 ：　" + result.totalSize + " 分段" + result.startIndex + " - "
                                + result.endIndex + "   结束 用时  :"
                                + (completeTimer - requestTimer));
                    }

                    result.data = responseBody;
                    // The md5 comes from a lowercase md5 header and is null if that header is
                    // absent.
                    String md5 = extras.get("md5");
                    result.md5 = md5;
                    postEvent(result);
                } else {
                    // A transfer error with an OK status gives a failed chunk that carries only
                    // the status.
                    result.responseCode = responseCode;
                    result.success = false;
                    postEvent(result);
                }

            } else {
                result.responseCode = responseCode;
                result.success = false;
                postEvent(result);
            }

        } catch (Exception e) {
            // Parse, cast and null-map failures are logged and posted as a failed chunk, so the
            // failure still reaches listeners.
            Logger.error(e.getClass(), e.getMessage());
            result.responseCode = responseCode;
            result.success = false;
            postEvent(result);
        }
    }

    /**
     * Posts a DownloadUrlResult built from either of the two reply shapes that JsonResponseHandler
     * tries.
     */
    public void publishDownloadUrl(SendDataBean attachment, int error, JMPDiskError tmpError, Object responseOfUrl) {
        DownloadUrlResult result = new DownloadUrlResult();

        // If responseOfUrl matches neither class, the URLs stay null. Only the
        // JMPDocumentGetDownlaodUrlNew shape supplies md5Url.
        if (error == 0) {
            result.success = true;
            if (responseOfUrl instanceof JMPDocumentGetDownlaodUrlNew) {
                result.downloadUrl = ((JMPDocumentGetDownlaodUrlNew) responseOfUrl).down_url;
                result.md5Url = ((JMPDocumentGetDownlaodUrlNew) responseOfUrl).md5_url;
            } else if (responseOfUrl instanceof JMPDocumentGetDownlaodUrl) {
                result.downloadUrl = ((JMPDocumentGetDownlaodUrl) responseOfUrl).url;
            }
            postEvent(result);
        } else {
            // A failure needs a non-null tmpError with a numeric error_code.
            result.success = false;
            result.errorCode = Integer.parseInt(tmpError.error_code);
            result.errorMessage = tmpError.error;
            postEvent(result);
        }
    }

    /**
     * Uses the same success and failure split as publishDownloadUrl; on success response must be
     * non-null.
     */
    public void publishMd5(SendDataBean attachment, int error, JMPDiskError tmpError, JMPGetMd5 response) {
        Md5Result result = new Md5Result();
        if (error == 0) {
            result.success = true;
            result.md5 = response.md5;
            postEvent(result);
        } else {
            result.success = false;
            result.errorCode = Integer.parseInt(tmpError.error_code);
            result.errorMessage = tmpError.error;
            postEvent(result);
        }
    }

    /**
     * Every result is posted with the fileServer tag. Package-private access lets
     * JsonResponseHandler post its own failure beans.
     */
    void postEvent(Object obj) {
        eventBus.post(obj, "fileServer");
    }

    /**
     * Objects registered here receive what postEvent sends on this instance's bus.
     */
    public  void registerListener(Object obj) {
        eventBus.register(obj);
    }

    public void unregisterListener(Object obj) {
        eventBus.unregister(obj);
    }

    /**
     * offset is passed on as the reply's string and is not parsed. A failure needs a non-null
     * tmpError with a numeric error_code.
     */
    public void publishUploadPoint(SendDataBean attachment, int error, JMPDiskError tmpError,
        JMPFSUploadFilePoint response) {

        UploadPointResult result = new UploadPointResult();
        if (error == 0) {
            result.success = true;
            result.fsid = response.fsid;
            result.result = response.result;
            result.offset = response.offset;
            postEvent(result);
        } else {
            result.success = false;
            result.errorCode = Integer.parseInt(tmpError.error_code);
            result.errorMessage = tmpError.error;
            postEvent(result);
        }

    }
}
