package com.ixrarel.android.uiframwork.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The chat's hold-to-talk button: it grows while a recording runs and returns to its size when the recording
 * ends or is dropped.
 */
public class ScaleRecorderView extends ImageView {

    private static final float RECORDING_SCALE = 1.2f;
    private static final long SCALE_DURATION = 150;

    public ScaleRecorderView(Context context) {
        super(context);
    }

    public ScaleRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRecorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onRecordStart() {
        animate().scaleX(RECORDING_SCALE).scaleY(RECORDING_SCALE).setDuration(SCALE_DURATION).start();
    }

    public void onRecordReset() {
        animate().scaleX(1f).scaleY(1f).setDuration(SCALE_DURATION).start();
    }
}
