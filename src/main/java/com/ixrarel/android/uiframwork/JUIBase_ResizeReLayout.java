package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import cn.dalderel.nuwa.Hack;

/**
 * Using Resize RelativeLayout detects if the keyboard is opened or closed.
 */
public class JUIBase_ResizeReLayout extends RelativeLayout {

    private Handler handler = new Handler();
    private int baseHeight = 0;
    private OnSizeChangeListener sizeChangeListener;

    /**
     * Inflate the view from XML
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public JUIBase_ResizeReLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public JUIBase_ResizeReLayout(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param sizeChangeListener listener notified on size changes
     */
    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    /**
     * The key board close and pop action listening method
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The check is posted so the listener runs after the current layout pass, not inside
        // onSizeChanged.
        handler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // With no listener set, the baseline is never recorded, so a listener attached
                // after the first layout never gets a baseline.
                if (sizeChangeListener != null) {
                    // An old height of zero means the first layout, so that height is taken as the
                    // keyboard-closed baseline.
                    if (0 == oldh) {
                        baseHeight = h;
                    }
                    // Any height different from the baseline is reported as keyboard open,
                    // including changes with other causes such as rotation.
                    if ((h - baseHeight) != 0) {
                        sizeChangeListener.onKeyboardVisibilityChanged(true, w, h, oldw, oldh);
                    } else {
                        sizeChangeListener.onKeyboardVisibilityChanged(false, w, h, oldw, oldh);
                    }
                }
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnSizeChangeListener {
        /**
         * The key board action callback
         */
        public void onKeyboardVisibilityChanged(boolean opened, int width, int height, int oldWidth, int oldHeight);
    }
}
