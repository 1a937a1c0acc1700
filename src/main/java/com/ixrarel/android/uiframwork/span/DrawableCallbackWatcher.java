/*
 * Attaches a given Drawable.Callback to the drawable of each DrawableImageSpan added to the text,
 * and clears it when the span is removed, so those drawables can ask the host to redraw. After
 * each text change, the watcher sets itself again as a span over the whole text, so it keeps
 * receiving span events.
 */
package com.ixrarel.android.uiframwork.span;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;

public class DrawableCallbackWatcher implements SpanWatcher, TextWatcher {

    private Drawable.Callback callback;

    public DrawableCallbackWatcher(Drawable.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        if (what instanceof DrawableImageSpan) {
            ((DrawableImageSpan) what).getDrawable().setCallback(callback);
        }
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        // Passes null, which clears the callback whichever one it holds.
        if (what instanceof DrawableImageSpan) {
            ((DrawableImageSpan) what).getDrawable().setCallback(null);
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (s != null) {
            // INCLUSIVE_INCLUSIVE lets the range grow with text inserted at either end. Priority
            // 100 sets the span's priority bits, and higher-priority spans come first when the
            // spans are listed. Setting an already attached span again only moves its range.
            s.setSpan(DrawableCallbackWatcher.this, 0, s.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spannable.SPAN_PRIORITY_SHIFT));
        }
    }
}
