/*
 * Upload cover view that shows live progress for one upload task. registerEventBus subscribes the
 * view to an event bus, and setTaskId names the task to follow. Each ProgressEvent tagged
 * task_upload_key whose taskId matches is wrapped in a message and passed to mHandler. mHandler
 * then updates the progress bar and the size label on its own thread, and events for other tasks
 * are dropped.
 */
package com.prilaria.updownload.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.android.uiframwork.networkdisk.widget.UploadCoverView;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.upload.model.ProgressEvent;
import com.ixrarel.upload.model.StatusChangeEvent;

import control.EBEventBus;
import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;

public class EventWebUploadRelativeLayout extends UploadCoverView {

    private static final int UploadProcessWhat = 2;

    /**
     * Empty until setTaskId is called. While it is empty, only events whose taskId is also an
     * empty string pass the filter, and events with a null taskId never do.
     */
    String taskId = "";

    /**
     * Built with the no-argument Handler constructor, so its messages are handled on the looper of
     * the thread that constructed the view.
     */
    Handler mHandler = new Handler() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UploadProcessWhat:
                    // Payloads that are not a ProgressEvent are ignored. For progress 512 and max
                    // 1024, the bar shows 512 of 1024 and the label reads the two formatted sizes
                    // joined by a slash.
                    if (msg.obj != null && msg.obj instanceof ProgressEvent) {
                        ProgressEvent event = (ProgressEvent)msg.obj;
                        uploadProcessView.setMax(event.max);
                        uploadProcessView.setProgress(event.progress);
                        String rightText =
                                FileSizeFormatter.format(event.progress) + "/"
                                        + FileSizeFormatter.format(event.max);
                        uploadProcessTv.setText(rightText);
                    }
                    break;

            }
        }
    };

    public EventWebUploadRelativeLayout(Context context) {
        super(context);
        // Relies on the super constructor having already set uploadProcessView, since the listener
        // is attached to it.
        initEventListener();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public EventWebUploadRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEventListener();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initEventListener() {
        uploadProcessView.setOnClickListener(new OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                return;
            }
        });
    }

    /**
     * A null bus is ignored, so the view stays unsubscribed and receives no progress.
     */
    public void registerEventBus(EBEventBus eb) {
        if (eb != null) {
            eb.register(this);
        }
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    @Subcriber(tag = "task_upload_key")
    public void onEventUIUploadTaskPro(ProgressEvent event) {
        // Written as taskId.equals(event.taskId), so a null event id counts as a mismatch rather
        // than throwing.
        if (taskId.equals(event.taskId)) {
            // This subscriber declares no thread mode, so it does not touch views here and hands
            // the event to mHandler instead.
            Message msg = mHandler.obtainMessage(UploadProcessWhat, event);
            mHandler.sendMessage(msg);
        }
    }

    @Subcriber(tag = "task_upload_key", threadMode = ThreadMode.MainThread)
    public void onEventUIUploadTaskStatus(StatusChangeEvent statusEvent) {

    }

}
