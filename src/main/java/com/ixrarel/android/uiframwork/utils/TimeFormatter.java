package com.ixrarel.android.uiframwork.utils;

/**
 * The framework's time texts under the name that some screens import; it is
 * {@link com.ixrarel.android.uiframwork.widget.TimeFormatter}.
 */
public final class TimeFormatter extends com.ixrarel.android.uiframwork.widget.TimeFormatter {
    private TimeFormatter() {
    }
}
