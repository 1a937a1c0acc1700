/*
 * Progress bar that follows either a download or an upload task, chosen by setTaskId. Download
 * progress arrives as LabelPoint events tagged task_download_key and is matched on label. Upload
 * progress arrives as ProgressEvent events tagged task_upload_key and is matched on taskId.
 * Matching events go as messages to a UIHandler, which sets the bar's max and progress. UIHandler
 * holds the view only weakly, so queued messages do not keep a discarded view alive.
 */
package com.prilaria.updownload.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.networkdisk.widget.NetProcessView;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.ProgressEvent;

import control.annotation.Subcriber;

import java.lang.ref.WeakReference;

public class FTTaskEventProcessView extends NetProcessView {
    /**
     * Message codes: 1 carries a LabelPoint and 2 a ProgressEvent. handleMessage uses the code to
     * decide which payload type to expect.
     */
    private static final int DownProcessWhat = 1;

    private static final int UploadProcessWhat = 2;

    String taskId = "";

    /**
     * Assigned in every constructor to a UIHandler bound to the constructing thread's looper.
     */
    Handler mHandler ;

    public FTTaskEventProcessView(Context context) {
        super(context);
        mHandler = new UIHandler(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FTTaskEventProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new UIHandler(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FTTaskEventProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mHandler = new UIHandler(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    @Subcriber(tag = "task_download_key")
    public void onEventUIUploadTaskPro(LabelPoint lp) {
        // For downloads the task id is held in the label field. A LabelPoint labelled "a" reaches
        // the bar only after setTaskId("a").
        if (taskId.equals(lp.label)) {
            Message msg = mHandler.obtainMessage(DownProcessWhat, lp);
            mHandler.sendMessage(msg);
        }
    }

    @Subcriber(tag = "task_upload_key")
    public void onEventUIUploadTaskPro(ProgressEvent event) {
        if (taskId.equals(event.taskId)) {
            Message msg = mHandler.obtainMessage(UploadProcessWhat, event);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Static, so it holds no implicit reference to the outer view; mReference is its only link
     * back.
     */
    private static class UIHandler extends Handler {

        WeakReference<FTTaskEventProcessView> mReference;

        UIHandler(FTTaskEventProcessView view) {
            mReference = new WeakReference<FTTaskEventProcessView>(view);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            FTTaskEventProcessView view = mReference.get();
            // The view has been garbage-collected since the message was queued, so the update is
            // dropped.
            if (view == null) {
                return;
            }
            switch (msg.what) {

                case DownProcessWhat:
                    if (msg.obj != null && msg.obj instanceof LabelPoint) {
                        LabelPoint lp = (LabelPoint)msg.obj;
                        // In a LabelPoint, y is the total and x the amount done: x=30 with y=120
                        // shows the bar a quarter full.
                        view.setMax(lp.y);
                        view.setProgress(lp.x);
                    }
                    break;
                case UploadProcessWhat:
                    if (msg.obj != null && msg.obj instanceof ProgressEvent) {
                        ProgressEvent progressEvent = (ProgressEvent)msg.obj;
                        view.setMax(progressEvent.max);
                        view.setProgress(progressEvent.progress);
                    }
                    break;
            }
        }
    }

}
