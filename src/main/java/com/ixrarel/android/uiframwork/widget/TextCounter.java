package com.ixrarel.android.uiframwork.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

/**
 * The counter under a text box: how many characters are typed out of the most that is allowed
 * ("12/5000"), in red once the text is longer than that.
 */
public final class TextCounter {

    private TextCounter() {
    }

    public static void updateCounter(Context context, TextView counter, int length, int maxLength) {
        if (counter == null) {
            return;
        }
        counter.setText(length + "/" + maxLength);
        counter.setTextColor(length > maxLength ? Color.RED : Color.GRAY);
    }
}
