package com.ixrarel.android.uiframwork.infinitIndicator.listener;

/**
 * The pager's pages changed: IndicatorAdapter tells its layout, whose indicator then redraws.
 */
public class ProgressListener {

    public interface Listener {
        void refreshIndicator();
    }
}
