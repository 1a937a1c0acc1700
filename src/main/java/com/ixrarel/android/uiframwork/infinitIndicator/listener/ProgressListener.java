package com.ixrarel.android.uiframwork.infinitIndicator.listener;

/**
 * The banner's pages changed: whoever shows them (InfiniteIndicatorLayout) redraws its indicator.
 */
public class ProgressListener {

    public interface Listener {
        void refreshIndicator();
    }
}
