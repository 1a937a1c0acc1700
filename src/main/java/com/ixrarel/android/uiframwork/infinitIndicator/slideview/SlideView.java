package com.ixrarel.android.uiframwork.infinitIndicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixrarel.android.uiframwork.infinitIndicator.bean.IndicatorBean;

/**
 * A page of the banner that reports a tap on it; its bundle keeps what the screen attached (the ad's
 * link, say).
 */
public abstract class SlideView implements IndicatorBean {

    public interface OnSlideClickListener {
        void onSlideClick(SlideView slider);
    }

    protected final Context context;
    private final Bundle bundle = new Bundle();
    private OnSlideClickListener listener;

    protected SlideView(Context context) {
        this.context = context;
    }

    public void setOnSlideClickListener(OnSlideClickListener listener) {
        this.listener = listener;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** The page's own view; a tap on it goes to the listener. */
    protected abstract View createView();

    @Override
    public View getView() {
        View view = createView();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSlideClick(SlideView.this);
                }
            }
        });
        return view;
    }
}
