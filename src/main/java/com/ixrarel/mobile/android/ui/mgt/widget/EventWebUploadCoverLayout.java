/*
 * Shows the progress and outcome of one upload task on top of an upload cover view, driven by
 * events from an EBEventBus. A caller registers the view on a bus, sets the task id, the file path
 * and the attachment request, and then calls show. Events tagged task_upload_key whose taskId
 * matches update the stored fsid, the progress bar and text, and the status label. A non-empty
 * error code from an error event blocks status updates and picks an error layout until show or
 * hideCover clears it. On status 3 the success callback receives the stored attachment fields,
 * fsid, path, name and size, and the task id is cleared.
 */
package com.ixrarel.mobile.android.ui.mgt.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.android.uiframwork.networkdisk.widget.UploadCoverView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.protocol.mobile.mgt.mobileweb.JMPMWebAttachmentUpload_RT;
import com.ixrarel.upload.model.FsidEvent;
import com.ixrarel.upload.model.PostErrorEvent;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.StatusChangeEvent;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

import java.io.File;

/**
 * 自定义的上传覆盖层
 */
public class EventWebUploadCoverLayout extends UploadCoverView {

    /**
     * Filled from the event's fileName field in onEventUIUploadFsid and passed to the success
     * callback as its fsid argument.
     */
    String fsid;
    /**
     * Filled from the event's fsid field and passed to the success callback in its name argument.
     */
    String uploadPath;
    String filePathName, fileName;
    /**
     * Length in bytes read when the path is set; File.length gives 0 for a file that does not
     * exist.
     */
    long fileSize;
    /**
     * Starts empty so the equals checks against event task ids never run on null; it is set back
     * to empty after a successful upload, so later events for that task no longer match.
     */
    String taskId = "";
    /**
     * Empty means no error. While it holds a code, status events are ignored; show and hideCover
     * reset it to empty.
     */
    String errorCode = "";

    UploadSuccessCallback uploadCallback;
    /**
     * Supplies moduleid, reqid and resource_type to the success callback, so it must be set before
     * a status-3 event arrives whenever a callback is set.
     */
    JMPMWebAttachmentUpload_RT attachmentUpload;

    public EventWebUploadCoverLayout(Context context) {
        super(context);
        init();
    }

    public EventWebUploadCoverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Registering lets the annotated handlers below receive events; a null bus is ignored.
     */
    public void registerBus(EBEventBus bus) {
        if (bus != null) {
            bus.register(this);
        }
    }

    public void setJMPMWebAttachmentUpload_RT(JMPMWebAttachmentUpload_RT attachmentUpload) {
        this.attachmentUpload = attachmentUpload;
    }

    public JMPMWebAttachmentUpload_RT getJMPMWebAttachmentUpload_RT() {
        return this.attachmentUpload;
    }

    public void setIUploadSucessCallBack(UploadSuccessCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFsid() {
        return this.fsid;
    }


    public String getFilePathName() {
        return filePathName;
    }

    /**
     * Size and name are read from the file at this moment, so later changes to the file are not
     * seen; a null or empty name leaves the earlier size and name in place.
     */
    public void setFilePathName(String name) {
        this.filePathName = name;
        if (!TextUtils.isEmpty(name)) {
            File file = new File(name);
            this.fileSize = file.length();
            this.fileName = file.getName();
        }
    }

    public void unregisterBus(EBEventBus bus) {
        if (bus != null) {
            bus.unregister(this);
        }
    }

    public void init() {

    }

    /**
     * Handlers run on the main thread, so they can touch views directly; each one acts only when
     * the event's taskId equals the current taskId.
     */
    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadFsid(FsidEvent event) {
        if (taskId.equals(event.taskId)) {
            this.fsid = event.fileName;
            this.uploadPath = event.fsid;
        }
    }

    /**
     * The label joins the two formatted sizes, progress then max, with no separator between them.
     */
    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskPro(ProgressEvent event) {
        if (taskId.equals(event.taskId)) {
            uploadProcessView.setProgress(event.progress);
            uploadProcessView.setMax(event.max);
            uploadProcessTv.setText(FileSizeFormatter.format(event.progress) + "" + FileSizeFormatter.format(event.max));
        }
    }

    /**
     * Status 0 and 2 show a play button and status 1 shows a stop button. Status 3 shows the play
     * button, reports success, clears the task id and dismisses the cover. Any other value changes
     * nothing.
     */
    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskStatus(StatusChangeEvent event) {
        if (taskId.equals(event.taskId)
                && "".equals(errorCode)) {
            switch (event.status) {
                case 0:
                    uploadSatusTv.setText(R.string.IDS_FILE_TRANS_00027);
                    uploadProcessView.setBtnType(NetProcessView.TYPE_PLAY);
                    break;
                case 1:
                    uploadSatusTv.setText(R.string.IDS_FILE_TRANS_00003);
                    uploadProcessView.setBtnType(NetProcessView.TYPE_STOP);
                    break;
                case 2:
                    uploadSatusTv.setText(R.string.IDS_FILE_TRANS_00028);
                    uploadProcessView.setBtnType(NetProcessView.TYPE_PLAY);
                    break;
                case 3:
                    uploadSatusTv.setText(R.string.IDS_FILE_TRANS_00004);
                    uploadProcessView.setBtnType(NetProcessView.TYPE_PLAY);
                    if (uploadCallback != null) {
                        uploadCallback.onUploadSuccess(attachmentUpload.moduleid,
                                attachmentUpload.reqid,
                                attachmentUpload.resource_type, "", fsid,
                                uploadPath,
                                fileName,
                                fileSize);
                    }
                    // Clearing the task id before dismissing stops any later event for this task
                    // from reaching the handlers.
                    this.taskId = "";
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The event's code is stored even when empty; an empty code lifts the block on status events,
     * but the UI only changes for a non-empty code.
     */
    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskStatus(PostErrorEvent event) {
        if (taskId.equals(event.taskId)) {
            errorCode = event.errorCode;
            if (!"".equals(errorCode)) {
                applyErrorState(errorCode);
            }
        }
    }

    /**
     * Resets the error and the progress UI to 0 of 100 with a stop button and no right margin
     * before the base class shows the cover; the cast requires the progress view to sit in a
     * RelativeLayout.
     */
    @Override
    public void show() {
        errorCode = "";
        uploadProcessView.setProgress(0);
        uploadProcessView.setMax(100);
        uploadProcessTv.setText("");
        uploadProcessView.setBtnType(NetProcessView.TYPE_STOP);
        ((RelativeLayout.LayoutParams) uploadProcessView.getLayoutParams()).rightMargin = 0;
        super.show();
    }

    /**
     * 应用错误状态UI
     */
    private void applyErrorState(String errorCode) {
        // The code must parse as an int, or parseInt throws NumberFormatException. Codes 1000,
        // 1011 and 1012 hide the progress view and show the delete view; 1001 and every other code
        // only change the text.
        switch (Integer.parseInt(errorCode)) {
            case 1000:
                uploadProcessTv.setText(R.string.IDS_FILE_TRANS_00037);
                uploadProcessView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                break;
            case 1001:
                uploadProcessTv.setText(R.string.IDS_FILE_TRANS_00016);
                break;

            case 1011:
                uploadProcessTv.setText(R.string.IDS_FILE_TRANS_00014);
                uploadProcessView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                break;
            case 1012:
                uploadProcessTv.setText(R.string.IDS_FILE_TRANS_00013);
                uploadProcessView.setVisibility(View.GONE);
                deleteView.setVisibility(View.VISIBLE);
                break;

            default:
                uploadProcessTv.setText(R.string.IDS_FILE_TRANS_00041);
                break;
        }
    }

    public void showCover() {
        uploadRelativelayout.show();
    }

    /**
     * Also clears the stored error, so status events are processed again.
     */
    public void hideCover() {
        errorCode = "";
        uploadRelativelayout.hide();
    }

    public interface UploadSuccessCallback {
        void onUploadSuccess(int moudleId, int reqId, int resource_type, String resource_id, String fsid, String name,
                             String filename, long filesize);
    }
}
