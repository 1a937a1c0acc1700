package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin bar under a screen's title that runs while the screen loads: an indeterminate
 * horizontal progress bar, shown and hidden by the screens.
 */
public class JUIBase_SmoothProgressBar extends ProgressBar {

    public JUIBase_SmoothProgressBar(Context context) {
        this(context, null);
    }

    public JUIBase_SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
