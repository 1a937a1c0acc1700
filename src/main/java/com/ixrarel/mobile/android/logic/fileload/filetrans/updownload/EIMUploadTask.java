/*
 * An upload task that does not return its URL from requestUrl. Instead it asks the server for an
 * upload token through MessageManager and waits for the answer on the event bus tag
 * "eimFTEventBusTag". Each onEvent overload handles only records whose id field equals taskId.
 * Token answers fill uploadUrl, queryUrl, ticket, serverPath and fsid, then start the transfer
 * through onReady. Commit answers (ErrorInfo, ContactRecord) report completion and unregister the
 * task. Any nonzero code stops the task, wakes the thread waiting on lock and reports postError.
 * useMapi, fixed from packet state 3 or 4, chooses between the group-file calls and the
 * formal-file calls for both the token request and the commit.
 */
package com.ixrarel.mobile.android.logic.fileload.filetrans.updownload;

import android.text.TextUtils;

import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.controller.NetDiskRequestBuilder;
import com.ixrarel.filetrans.task.UploadTask;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.iq.ClientState;
import com.ixrarel.mobile.android.model2.AddressInfo;
import com.ixrarel.mobile.android.model2.ErrorInfo;
import com.ixrarel.mobile.android.model2.PhoneInfo2;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.message.MessageManager;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.data.model.ContactRecord;
import com.ixrarel.mobile.android.data.model.GroupRecord;
import com.ixrarel.mobile.android.data.model.MessageRecord;
import com.ixrarel.mobile.android.util.ThumbnailSize;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import app.event.MgtManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EIMUploadTask extends UploadTask {
    /**
     * Only ever set to 0 here; it is the offset handed to handleQueryResponse in onReady.
     */
    int offset;
    /**
     * Guards event-bus registration, so repeated requestUrl calls register this task only once.
     */
    boolean started;
    MessageManager serviceApi;

    UploadListener callback;
    boolean useMapi;
    Session2 task;
    ContactGroup attachment;
    String localPath;
    String taskId;
    long fileSize;
    String fileMd5;
    String serverPath;
    String fsid;

    public EIMUploadTask(MessageManager serviceApi, MgtManager appConfig, Session2 task,
            ContactGroup attachment, UploadListener callback) {
        // The superclass gets the packet name, id, detail.name as the local path and
        // detail.createTime as the size. Here createTime holds the file length, cast to int.
        super(appConfig, null, task.packet.name, task.packet.id, task.packet.detail.name,
                (int) task.packet.detail.createTime, callback);
        useMapi = false;
        offset = 0;
        started = false;
        this.serviceApi = serviceApi;
        this.localPath = task.packet.detail.name;
        this.fileSize = task.packet.detail.createTime;
        this.fileMd5 = task.packet.detail.md5;
        this.callback = callback;
        this.taskId = task.packet.id;
        this.task = task;
        this.attachment = attachment;

        // State 3 or 4 selects the group path (useMapi); every other state uses the formal-file
        // calls.
        if (task.packet.state == 3 || task.packet.state == 4) {
            useMapi = true;
        } else {
            useMapi = false;
        }
    }

    @Override
    protected String requestUrl(String serviceUrl) {
        // Registration must happen before the request is sent, or a fast server answer could
        // arrive with no subscriber.
        if (!started) {
            EventBusUtil.register(this);
            started = true;
        }

        prepareAndUpload();
        // Returns null because the URLs are filled in later by whichever onEvent handler matches
        // this task's answer.
        return null;
    }

    private void prepareAndUpload() {
        ImEntity cacheEntity = task.packet;

        File file = new File(localPath);
        String thumbnail = null;

        // A base64 thumbnail is built only for category 2 packets whose file exists; otherwise
        // null is sent.
        if (file != null && file.exists() && task.packet.category == 2) {
            thumbnail = ThumbnailSize.thumbnailBase64(localPath);
        }

        // A zero length is filled from the file; File.length gives 0 for a missing file, so it can
        // stay 0.
        if (cacheEntity.detail.createTime == 0) {
            cacheEntity.detail.createTime = file.length();
        }
        // fileSize is re-read after the possible fill, because the copy made in the constructor
        // may still be 0.
        fileSize = cacheEntity.detail.createTime;

        if (TextUtils.isEmpty(cacheEntity.detail.md5)) {
            cacheEntity.detail.md5 = StringUtils.computeMd5(localPath);
        }
        int height = 0;
        if (cacheEntity instanceof ImUserEntity) {
            height = ((ImUserEntity) cacheEntity).height;
        }
        // A null id is replaced with a generated one before any request uses it as the key for the
        // reply.
        if (cacheEntity.id == null) {
            cacheEntity.id = StringUtils.generateId();
        }
        // Four request paths. With useMapi, a null name creates a group file task, and a set name
        // requests a token for attachment's jid. Otherwise a null name creates a file task, and a
        // set name asks for an upload token. UploadManager's requestFsid stores a value in the
        // name, so a task that reaches that callback takes the token branch on its next request.
        if (useMapi) {
            if (cacheEntity.name == null) {
                serviceApi.createGroupFileTask(attachment, cacheEntity.id,
                        TransferRequestBuilder.createDownloadRequest(cacheEntity.detail, task), ClientState.user,
                        thumbnail, height);
            } else {
                serviceApi.requestFileToken(cacheEntity.id, cacheEntity.name, cacheEntity.email,
                        attachment.jid, task.packet.category);
            }
        } else {
            if (cacheEntity.name == null) {
                serviceApi.createFileTask(cacheEntity.id,
                        TransferRequestBuilder.createUploadRequest(cacheEntity.detail, cacheEntity.state, task,
                                cacheEntity.attrs.list),
                        thumbnail, height);
            } else {
                serviceApi.getUploadToken(cacheEntity.id, cacheEntity.name, cacheEntity.email,
                        cacheEntity.state, cacheEntity.description, task.packet.category);
            }
        }
    }

    @Override
    protected void onReady() {
        if (callback != null) {
            // Progress starts at 0 of fileSize before the query/upload starts from offset.
            callback.notifyUploadPro(taskId, 0, (int) fileSize);
        }
        handleQueryResponse(uploadUrl, queryUrl, offset);
    }

    @Override
    public void run() {
        super.run();
    }

    @Override
    protected void onFinish() {
        if (callback != null) {
            callback.notifyUploadPro(taskId, (int) fileSize, (int) fileSize);
        }
        if (useMapi) {
            serviceApi.commitFile(taskId, fsid, task.packet.key, task.packet.category);
        } else {
            serviceApi.commitFormalFile(taskId, fsid, task.packet.state, task.packet.description,
                    task.packet.category);
        }
    }

    /**
     * In this answer, country is the host, province the path and zipCode the ticket given to the
     * URL builders. The fields then take ticket from province, serverPath from zipCode and fsid
     * from city. fsid and serverPath are passed to requestFsid before onReady.
     */
    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(AddressInfo session) {
        if (taskId.equals(session.street)) {
            if (session.resultCode == 0 && session != null) {
                uploadUrl = buildUploadUrl(session.country, session.province, session.zipCode, fileMd5,
                        fileSize);
                queryUrl = buildQueryUrl(session.country, session.province, session.zipCode, fileMd5,
                        fileSize);
                ticket = session.province;
                serverPath = session.zipCode;
                fsid = session.city;
                if (callback != null) {
                    callback.requestFsid(taskId, fsid, serverPath);
                }

                onReady();
            } else {
                setState(TaskStatus.stoped);
                wakeWaiter();
                if (callback != null) {
                    callback.postError(taskId, "" + session.errorCode, "" + session.errorCode);
                }
            }
        }
    }

    /**
     * Here home is the host, fax the path and office the ticket for the URLs. The fields take
     * ticket from fax, fsid from mobile and serverPath from office. No requestFsid is sent before
     * onReady.
     */
    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(PhoneInfo2 session) {
        if (taskId.equals(session.taskId)) {
            if (session != null && session.code == 0) {
                uploadUrl = buildUploadUrl(session.home, session.fax, session.office, fileMd5, fileSize);
                queryUrl = buildQueryUrl(session.home, session.fax, session.office, fileMd5, fileSize);
                ticket = session.fax;
                fsid = session.mobile;
                serverPath = session.office;

                onReady();
            } else {
                setState(TaskStatus.stoped);
                wakeWaiter();
                if (callback != null) {
                    callback.postError(taskId, "" + session.code, "" + session.code);
                }
            }
        }
    }

    /**
     * Commit answer: code 0 reports completion, releases the waiting thread and unregisters the
     * task; any other code stops it with that code.
     */
    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(ErrorInfo session) {
        if (taskId.equals(session.taskId)) {
            if (session != null && session.code == 0) {
                if (callback != null) {
                    callback.uploadComplate(taskId, null, null);
                }
                wakeWaiter();
                EventBusUtil.unregister(this);
            } else {
                setState(TaskStatus.stoped);
                wakeWaiter();
                if (callback != null) {
                    callback.postError(taskId, "" + session.code, "" + session.code);
                }
            }
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(MessageRecord message) {
        if (taskId.equals(message.id)) {
            // a refused answer's code comes as the record's limit (FileTransferControl.dispatchUploadEvent)
            if (message.limit == 0 && message != null) {
                // The URLs use host as the host, the record's fsid as the path and token as the
                // ticket. The task's fsid comes from the record's sid, and requestFsid gets fsid
                // and ticket.
                uploadUrl = buildUploadUrl(message.host, message.fsid, message.token, fileMd5,
                        fileSize);
                queryUrl = buildQueryUrl(message.host, message.fsid, message.token, fileMd5,
                        fileSize);
                ticket = message.token;
                serverPath = message.fsid;
                fsid = message.sid;
                if (callback != null) {
                    callback.requestFsid(taskId, fsid, ticket);
                }

                onReady();
            } else {
                setState(TaskStatus.stoped);
                wakeWaiter();
                if (callback != null) {
                    callback.postError(taskId, "" + message.limit, "" + message.limit);
                }
            }
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(GroupRecord groupRecord) {
        // Matched by groupId. description is the host, owner the path and avatar the ticket, and
        // the task's fsid comes from groupName.
        if (taskId.equals(groupRecord.groupId)) {
            if (groupRecord != null && groupRecord.resultCode == 0) {
                uploadUrl = buildUploadUrl(groupRecord.description, groupRecord.owner, groupRecord.avatar,
                        fileMd5, fileSize);
                queryUrl = buildQueryUrl(groupRecord.description, groupRecord.owner, groupRecord.avatar,
                        fileMd5, fileSize);
                ticket = groupRecord.owner;
                serverPath = groupRecord.avatar;
                fsid = groupRecord.groupName;

                onReady();
            } else {
                setState(TaskStatus.stoped);
                wakeWaiter();
                if (callback != null) {
                    callback.postError(taskId, "" + groupRecord.errorCode, "" + groupRecord.errorCode);
                }
            }
        }
    }

    @Subcriber(tag = "eimFTEventBusTag", threadMode = ThreadMode.BackgroundThread)
    public void onEvent(ContactRecord contactRecord) {
        // Matched by the record's name. limit 0 confirms the commit as in the ErrorInfo handler;
        // any other limit is reported as the error code.
        if (taskId.equals(contactRecord.name)) {
            // a refused answer's code comes as the record's limit (FileTransferControl.dispatchSendEvent)
            if (contactRecord != null && contactRecord.limit == 0) {
                if (callback != null) {
                    callback.uploadComplate(taskId, null, null);
                }
                wakeWaiter();
                EventBusUtil.unregister(this);
            } else {
                setState(TaskStatus.stoped);
                wakeWaiter();
                if (callback != null) {
                    callback.postError(taskId, "" + contactRecord.limit, "" + contactRecord.limit);
                }
            }
        }
    }

    @Override
    protected void setState(TaskStatus state) {
        // Unregistering on stop means a stopped task gets no later bus answers for its id.
        if (state == TaskStatus.stoped) {
            EventBusUtil.unregister(this);
        }
        super.setState(state);
    }

    private void wakeWaiter() {
        // notify wakes one thread waiting on the inherited lock; it must hold the monitor, hence
        // the synchronized block.
        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 构造上传文件的 URL
     *
     * @param host 服务器地址
     * @param serverPath 上传服务的http请求路径
     * @param tkt 上传的门票
     * @return 上传文件的URL。
     */
    public String buildUploadUrl(String host, String serverPath, String tkt, String md5, long length) {
        Map<String, String> params = new HashMap<>();

        String path = "serv/" + serverPath;
        String url = "https://" + toHost(host);

        return NetDiskRequestBuilder.buildUrl(url, path, "upload", tkt, params);
    }

    /**
     * 构造上传任务查询的 URL
     *
     * @param host 服务器地址
     * @param serverPath 上传服务的http请求路径
     * @param tkt 上传的门票
     * @return 上传任务查询的URL。
     */
    public String buildQueryUrl(String host, String serverPath, String tkt, String md5, long length) {
        Map<String, String> params = new HashMap<>();
        String path = "serv/" + serverPath;
        String url = "https://" + toHost(host);
        // Same base and path as the upload URL, but the action is "querytask".
        return NetDiskRequestBuilder.buildUrl(url, path, "querytask", tkt, params);
    }

    public static String toHost(String host) {
        return host;
    }
}
