/*
 * Turns each size change of this LinearLayout into a keyboard state report for one optional
 * ProgressListener: state 1 when the height shrank by more than 50 pixels, otherwise 0, each with
 * the absolute height difference.
 */
package com.teldalin.campo.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teldalin.campo.view.handler.ProgressListener;

/**
 * 对LinearLayout布局的View进行改造，能够不失真地识别键盘弹出与收缩
 */
public class LinearLayoutSizeChangeView extends LinearLayout {

    /**
     * Bound to the constructing thread's Looper, so posted reports run later on that thread.
     */
    private Handler handler = new Handler();

    public LinearLayoutSizeChangeView(Context context) {
        super(context);
    }

    public LinearLayoutSizeChangeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the listener call until after the current layout pass. Example: oldh
        // 1800, h 1000 gives 800 > 50, so state 1 with 800; the reverse gives state 0 with 800.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (oldh - h > 50) {
                    if (keyBordStateListener != null) {
                        keyBordStateListener.onProgressChanged(1, Math.abs(oldh - h));
                    }
                } else {
                    if (keyBordStateListener != null) {
                        keyBordStateListener.onProgressChanged(0, Math.abs(oldh - h));
                    }
                }
            }
        });
    }

    private ProgressListener keyBordStateListener;

    public void setKeyBordStateListener(ProgressListener keyBordStateListener) {
        this.keyBordStateListener = keyBordStateListener;
    }

    public void clearKeyBordStateListener() {
        this.keyBordStateListener = null;
    }

}
