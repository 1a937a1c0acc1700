/*
 * Text label that shows transferred size over total size for one task, chosen by setTaskId.
 * Download LabelPoint events and upload ProgressEvent events are matched against the task id. Each
 * match is formatted into a "done/total" string on the calling thread. The finished string is sent
 * to mHandler, which sets it as the text on the handler's thread.
 */
package com.prilaria.updownload.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.upload.model.LabelPoint;
import com.ixrarel.upload.model.ProgressEvent;

import control.annotation.Subcriber;

public class FTTaskEventSizeTextView extends TextView {

    /**
     * A single message code serves both download and upload updates, because both reduce to a
     * ready-made string.
     */
    private static final int ProcessWhat = 1;

    String taskId = "";

    /**
     * Anonymous inner handler, created on the constructing thread's looper, that holds an implicit
     * reference to this view while its messages are queued.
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
                case ProcessWhat:
                    // Only String payloads are applied; any other payload is dropped without
                    // effect.
                    if (msg.obj != null && msg.obj instanceof String) {
                        String text = (String)msg.obj;
                        FTTaskEventSizeTextView.this.setText(text);
                    }
                    break;

            }
        }
    };

    public FTTaskEventSizeTextView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FTTaskEventSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FTTaskEventSizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setTaskId(final String taskId) {
        this.taskId = taskId;
    }

    @Subcriber(tag = "task_download_key")
    public void onEventUIUploadTaskPro(LabelPoint lp) {
        if (taskId.equals(lp.label)) {
            // x is the amount done and y the total, so the label reads formatted x, a slash, then
            // formatted y.
            String rightText = FileSizeFormatter.format(lp.x) + "/" + FileSizeFormatter.format(lp.y);
            Message msg = mHandler.obtainMessage(ProcessWhat, rightText);
            mHandler.sendMessage(msg);
        }
    }

    @Subcriber(tag = "task_upload_key")
    public void onEventUIUploadTaskPro(ProgressEvent event) {
        if (taskId.equals(event.taskId)) {
            // Formatting happens here, before the hand-off, so the handler only has to set the
            // text.
            String rightText =
                    FileSizeFormatter.format(event.progress) + "/"
                            + FileSizeFormatter.format(event.max);
            Message msg = mHandler.obtainMessage(ProcessWhat, rightText);
            mHandler.sendMessage(msg);
        }
    }

}
