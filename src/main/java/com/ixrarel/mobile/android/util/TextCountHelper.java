package com.ixrarel.mobile.android.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Writes a text counter "count/max" into its view; the count is shown in red once it passes max.
 */
public final class TextCountHelper {

    private TextCountHelper() {
    }

    /**
     * index: the position of the counter's text to start the highlight at; below 0 the whole counter is coloured.
     */
    public static void setHighlightedCount(TextView view, int index, int count, int max) {
        if (view == null) {
            return;
        }
        String text = count + "/" + max;
        int color = count > max ? Color.RED : Color.GRAY;
        if (index < 0) {
            view.setText(text);
            view.setTextColor(color);
            return;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), index, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(span);
    }
}
