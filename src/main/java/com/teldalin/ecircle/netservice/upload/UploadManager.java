/*
 * Singleton that uploads local files, either for a post identified by a dynamic id or for a single
 * cached image object handed in by a caller. uploadFiles asks netService for fsids and passes the
 * task list along in UploadParams.in. handleUploadResult then pairs each returned UploadInfo with
 * its task by position and calls uploadFile, which copies the file to a temp directory and
 * registers a block upload. The upload listener posts fsid, progress and status events to the
 * event bus, and on status code 3 it either answers the cached image or, once countReplies reaches
 * zero, sends the post. filePaths and uploadObjects are shared between these steps, keyed by task
 * id.
 */
package com.teldalin.ecircle.netservice.upload;

import com.teldalin.campo.CampoManager;
import com.teldalin.campo.jsobject.NativeBody;
import com.teldalin.campo.jsobject.NativeHandleData;
import com.teldalin.campo.jsobject.UploadCacheImage;
import com.teldalin.campo.view.handler.JsResponses;
import com.teldalin.ecircle.config.AppConfig2;
import com.teldalin.ecircle.netservice.DynamicRequestSender;
import com.teldalin.ecircle.netservice.download.SingleImageDownloader;
import com.teldalin.ecircle.netservice.upload.model.DynamicUploadTask;
import com.teldalin.ecircle.netservice.upload.model.FileBlock;
import com.teldalin.ecircle.netservice.upload.model.UploadParams;
import com.ixrarel.filetrans.TaskStatus;
import com.ixrarel.filetrans.UploadListener;
import com.ixrarel.filetrans.task.bean.FileInfoResult;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.db.circle.DynamicImage;
import com.ixrarel.mobile.android.json.JsonHelper;
import com.ixrarel.mobile.android.repository.CircleRepository;
import com.ixrarel.mobile.android.repository.DynamicAttentionRepository;
import com.ixrarel.mobile.android.repository.DynamicCommentRepository;
import com.ixrarel.mobile.android.repository.DynamicCompanyRepository;
import com.ixrarel.mobile.android.repository.DynamicImageRepository;
import com.ixrarel.mobile.android.repository.RepositoryFactory;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.apiframework.model.data.FileInfo;
import com.ixrarel.mobile.apiframework.model.data.FileListResponse;
import com.ixrarel.mobile.apiframework.model.data.UploadImageInfo;
import com.ixrarel.mobile.apiframework.model.data.UploadInfo;
import com.ixrarel.upload.model.FsidEvent;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.StatusChangeEvent;

import app.event.MgtManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UploadManager {
    /**
     * Created by the first getInstance call and reset to null by release, so the next getInstance
     * builds a new manager.
     */
    private static UploadManager instance = null;
    private DynamicImageRepository taskDao;
    private DynamicCommentRepository taskStore;
    private DynamicCompanyRepository fileStore;
    private CircleRepository dynamicStore;
    private DynamicAttentionRepository imageStore;
    DynamicRequestSender netService = null;
    SingleImageDownloader uploader;
    MgtManager context = null;
    /**
     * Task id to the path of its temp copy; only the status-3 branch for post tasks deletes the
     * file and removes the entry.
     */
    HashMap<String, String> filePaths = null;
    /**
     * Task id to the caller object from DynamicUploadTask.obj; when an entry is present, the
     * listener answers through respondWithUpload instead of the post flow.
     */
    HashMap<String, Object> uploadObjects;

    private UploadManager(DynamicRequestSender netService, MgtManager context) {
        this.netService = netService;
        this.context = context;
        uploader = SingleImageDownloader.getInstance(context);
        filePaths = new HashMap<>();
        uploadObjects = new HashMap<>();
        taskDao = RepositoryFactory.getDynamicImageRepository();
        taskStore = RepositoryFactory.getDynamicCommentRepository();
        fileStore = RepositoryFactory.getDynamicCompanyRepository();
        dynamicStore = RepositoryFactory.getCircleRepository();
        imageStore = RepositoryFactory.getDynamicAttentionRepository();


    }

    /**
     * The arguments are used only when no instance exists yet; later calls return the existing
     * manager and ignore whatever they pass.
     */
    public static UploadManager getInstance(MgtManager context,
                                            DynamicRequestSender netService) {
        if (instance == null) {
            instance = new UploadManager(netService, context);
        }
        return instance;
    }

    /**
     * type is stored as the response count and is not derived from files.size(). The task list
     * goes into params.in so that handleUploadResult can match each result to its task by index.
     */
    public void uploadFiles(int type, ArrayList<FileBlock> files,
                            ArrayList<DynamicUploadTask> list) {
        UploadParams params = new UploadParams();
        params.in = list;
        FileListResponse response = new FileListResponse();
        response.setCount(type);
        response.setFiles(new ArrayList<FileInfo>());
        for (FileBlock then : files) {
            FileInfo info = new FileInfo();
            info.setFsid(then.fsid);
            info.setHash(then.hash);
            info.setSize(then.size);
            response.getFiles().add(info);
        }
        netService.requestUploadFsids(response, params);
    }


    /**
     * Builds the image list for the post from every DynamicImage returned for id and sends it
     * together with the stored content.
     */
    private void reportPendingTasks(String id) {
        List<DynamicImage> lists = taskDao.listImagesOf(id);

        ArrayList<UploadImageInfo> sendlists = new ArrayList<UploadImageInfo>();
        String dynamicId = null;
        int length = lists.size();

        for (int i = 0; i < length; i++) {
            UploadImageInfo info = new UploadImageInfo();
            DynamicImage tempLists = lists.get(i);
            dynamicId = tempLists.getDynamicId();
            info.setFsid(tempLists.getFsid());
            info.setName(tempLists.getRemark());
            info.setWidth(tempLists.getWidth());
            info.setHeight(tempLists.getHeight());
            // originSend 0 maps to upload type 2, and any other value, such as 1, maps to 1.
            info.setUploadType((tempLists.getOriginSend() == 0) ? 2 : 1);
            sendlists.add(info);
        }
        // dynamicId is taken from the last image in the loop; if no images are found it stays null
        // and null is passed on.
        String content = fileStore.getDynamicContent(dynamicId);

        netService.sendDynamic(content, dynamicId, sendlists);
    }

    /**
     * A null list means the fsid request failed; only the first task's dynamicId and obj decide
     * how that failure is reported.
     */
    public void handleUploadResult(ArrayList<UploadInfo> list,
                                   UploadParams params) {
        String dynamicId = null;
        Object obj = null;
        // Unchecked cast; params.in must hold the List of DynamicUploadTask placed there by
        // uploadFiles.
        List<DynamicUploadTask> ins = (List<DynamicUploadTask>) params.in;
        // With no tasks, dynamicId and obj stay null.
        if (ins.size() > 0) {
            dynamicId = ins.get(0).dynamicId;
            obj = ins.get(0).obj;
        }
        if (list == null) {
            // Post failure: status 3 is written to the circle, dynamic and attention stores, then
            // a sendDynamicError callback with code -1 and module id 3000 is posted.
            if (obj == null) {
                NativeHandleData resData = new NativeHandleData();
                resData.body = new NativeBody();
                resData.code = -1;
                resData.moduleId = String.valueOf(3000);
                resData.body.sendDynamicId = dynamicId;
                resData.notifyType = "sendDynamicError";
                dynamicStore.updateCircleStatus(dynamicId, 3);
                fileStore.updateDynamic(dynamicId, dynamicId, 3, 0L);
                imageStore.updateAttention(dynamicId, dynamicId, 3, 0L);
                JsResponses.postCallbackJson(JsonHelper.getMapper().toJson(resData));
            } else if (obj instanceof UploadCacheImage) {
                UploadCacheImage image = (UploadCacheImage) obj;
                image.code = -1;
                JsResponses.respondWithUpload(image);
            }
        } else {
            try {
                int length = list.size();
                // The i-th result belongs to the i-th task; an exception anywhere in the loop is
                // printed and stops the tasks after it, while uploads already started keep
                // running.
                for (int i = 0; i < length; i++) {
                    DynamicUploadTask task = ins.get(i);
                    UploadInfo info = list.get(i);
                    String path = task.ioPath;

                    String id = task.taskId;
                    // The task id and the returned fsid are handed to both repositories; the
                    // returned values are not used.
                    taskStore.hasReply(id, info.getFsid());
                    taskDao.hasImage(id, info.getFsid());
                    if (task.obj != null) {

                        // Stored before uploadFile so the listener callbacks can find the object
                        // by task id.
                        uploadObjects.put(id, task.obj);
                    }
                    uploadFile(info.getFsid(), id, info.getQueryUrl(), info.getUploadUrl(),
                            path);
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * fileSize is read from the original file before copying; the upload itself reads the temp
     * copy and its status is reported through the listener below.
     */
    public void uploadFile(String fsid, final String taskId, final String queryUrl,
                           final String uploadUrl, final String filePath) {
        StringUtils.createDir(AppConfig2.UPLOAD_TEMP_PATH);
        File oldFile = new File(filePath);
        long fileSize = oldFile.length();
        File newFile = null;
        final String tempFile;

        // the source file is copied into the temp directory under the task id before uploading
        String type = oldFile.getName().substring(oldFile.getName().lastIndexOf(".") + 1);
        // For photo.jpg and task t1 the copy is UPLOAD_TEMP_PATH + "t1.jpg"; for a name with no
        // dot, lastIndexOf returns -1, so the whole name becomes the extension.
        newFile = new File(AppConfig2.UPLOAD_TEMP_PATH + taskId + "." + type);
        // An existing copy with the same task id is reused as it is, without copying again.
        if (!newFile.exists()) {
            FileSizeFormatter.copyFile(oldFile, AppConfig2.UPLOAD_TEMP_PATH, taskId + "."
                    + type);
        }
        tempFile = AppConfig2.UPLOAD_TEMP_PATH + taskId + "." + type;
        // Recorded so that the status-3 handler can delete the copy.
        filePaths.put(taskId, tempFile);
        uploader.addBlockUpload(fsid, taskId, queryUrl, uploadUrl, tempFile, fileSize,
                new UploadListener() {
                    // lastPercent holds the completeSize of the last progress event that was
                    // posted; stepPercent starts at 1000 and is the minimum growth needed before
                    // the next one.
                    int lastPercent = 0;
                    int stepPercent = 1000;

                    @Override
                    public void requestFsid(String taskId, String fsid, String tag) {
                        FsidEvent evt = new FsidEvent();
                        evt.fsid = fsid;
                        evt.taskId = taskId;
                        evt.fileName = tag;
                        postEvent(evt);
                    }

                    @Override
                    public void notifyUploadPro(String taskId, int completeSize, int totalSize) {
                        // The step is capped at one hundredth of the total. A total of 50000 gives
                        // a step of 500, while 200000 keeps 1000. A total below 100 gives a step
                        // of 0, so every call is posted.
                        if (this.stepPercent > (totalSize / 100)) {
                            stepPercent = totalSize / 100;
                        }
                        // The call where completeSize equals totalSize is always posted, even if
                        // the step was not reached.
                        if ((completeSize - this.lastPercent >= this.stepPercent)
                                || (completeSize == totalSize)) {
                            lastPercent = completeSize;
                            ProgressEvent evt = new ProgressEvent();
                            evt.taskId = taskId;
                            evt.progress = completeSize;
                            evt.max = totalSize;
                            postEvent(evt);
                        }

                    }

                    @Override
                    public void updateUploadStatus(String taskId, TaskStatus status) {
                        StatusChangeEvent evt = new StatusChangeEvent();
                        evt.taskId = taskId;
                        evt.status = status.getCode();
                        Logger.info("上传图片状态" + "taskid=" + taskId + ";status=" + evt.status);
                        // Every status change is passed with its code to deleteCommentsByStatus,
                        // and the image time is refreshed.
                        taskStore.deleteCommentsByStatus(taskId, evt.status);
                        taskDao.updateImageTime(System.currentTimeMillis(), taskId);
                        if (status.getCode() == 3) {

                            // Cached-image task: replies with code 0 and the fsid read from
                            // taskStore, deletes the file whose path getCommentAuthor returns, and
                            // drops the map entry.
                            if (uploadObjects.containsKey(taskId)) {
                                UploadCacheImage image = (UploadCacheImage) uploadObjects
                                        .get(taskId);
                                image.code = 0;
                                image.fsid = taskStore.getCommentText(taskId);
                                JsResponses.respondWithUpload(image);
                                StringUtils.deleteFile(
                                        taskStore.getCommentAuthor(taskId));
                                uploadObjects.remove(taskId);
                            } else {
                                // Post task: writes code 3 again and refreshes the time before
                                // counting what remains for this task id.
                                taskStore.deleteCommentsByStatus(taskId, 3);
                                taskDao.updateImageTime(System.currentTimeMillis(), taskId);

                                int count = taskStore
                                        .countReplies(taskId);

                                // The post is sent only when countReplies returns 0 for this task
                                // id.
                                if (count == 0) {
                                    reportPendingTasks(taskId);
                                }
                                if (filePaths != null) {
                                    if (filePaths.containsKey(taskId)) {
                                        StringUtils.deleteFile(filePaths.get(taskId));

                                        filePaths.remove(taskId);
                                    }
                                }
                            }
                        }

                    }

                    // Does nothing; completion is handled through status code 3 in
                    // updateUploadStatus.
                    @Override
                    public void uploadComplate(String taskId, FileInfoResult taskStatus,
                                               String filePath) {
                    }

                    @Override
                    public void postError(String taskId, String fsid, String message) {
                        Logger.info("上传图片失败" + "taskid=" + taskId);
                        taskStore.deleteCommentsByStatus(taskId, 4);
                        taskDao.updateImageTime(System.currentTimeMillis(), taskId);
                        cancelTask(taskId);
                        if (uploadObjects.containsKey(taskId)) {
                            UploadCacheImage image = (UploadCacheImage) uploadObjects
                                    .get(taskId);
                            image.code = -1;
                            JsResponses.respondWithUpload(image);
                            StringUtils.deleteFile(
                                    taskStore.getCommentAuthor(taskId));
                            uploadObjects.remove(taskId);

                        } else {
                            // The post id is looked up from taskStore by task id, because this
                            // callback only receives the task id.
                            String dynamicId = taskStore.getCommentId(taskId);
                            NativeHandleData resData = new NativeHandleData();
                            resData.body = new NativeBody();
                            resData.code = -1;
                            resData.moduleId = String.valueOf(3000);
                            resData.body.sendDynamicId = dynamicId;
                            resData.notifyType = "sendDynamicError";
                            dynamicStore.updateCircleStatus(dynamicId, 3);
                            fileStore.updateDynamic(dynamicId, dynamicId, 3, 0L);
                            imageStore.updateAttention(dynamicId, dynamicId, 3, 0L);
                            JsResponses.postCallbackJson(JsonHelper.getMapper().toJson(resData));
                        }
                    }

                    // Always returns true, whatever taskId, fsid and filePath are passed.
                    @Override
                    public boolean uploadFileExists(String taskId, String fsid, String filePath) {
                        return true;
                    }
                });
    }

    public void cancelTask(String taskId) {
        this.uploader.cancelTask(taskId);
    }

    /**
     * Stops every task in the uploader; release calls this before releasing the uploader.
     */
    public void cancelAll() {
        this.uploader.stopAll();
    }

    /**
     * All upload events go to the shared event bus under the "task_upload_key" tag, so subscribers
     * filter them by their event class.
     */
    void postEvent(Object evt) {
        CampoManager.peekInstance().getEventBus().post(evt, "task_upload_key");
    }

    /**
     * The uploader steps run only while uploader is non-null, so a second call just clears the
     * instance again.
     */
    public void release() {
        if (uploader != null) {
            cancelAll();
            uploader.release();
            uploader = null;
        }
        instance = null;
    }
}
