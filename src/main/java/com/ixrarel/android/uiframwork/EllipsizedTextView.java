/*
 * Fits text that may carry spans into the view's width and line limit by ellipsizing it before
 * handing it to TextView. setText measures the whole text and the part from the first
 * foreground-color span onward. It then picks whether to cut at the end, at the start, or just
 * before the colored part. An optional prefix is measured, kept out of the ellipsis and put back
 * in front. Until the view has a width the text passes through unchanged, and onSizeChanged
 * re-runs setText on each width change so the ellipsis follows the layout.
 */
package com.ixrarel.android.uiframwork;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Utility class to get proper ellipsis for text views. Use this class if your TextView
 * contains spans and therefore can possibly have ellipsis in the middle. Simply assign
 * it with the original text without ellipsis — the text will be ellipsized automatically.
 */
public class EllipsizedTextView extends AppCompatTextView {
    /**
     * Text put before the ellipsized body; its width is taken only from the space of the first
     * line.
     */
    private CharSequence prefix;
    /**
     * Read from the maxLines attribute (default 1) and kept current by setMaxLines, because the
     * ellipsis budget is computed here.
     */
    private int maxLines;

    /**
     * Created on the first call and cleared on each later call; the text finally given to TextView
     * is this same builder.
     */
    private SpannableStringBuilder displayBuilder;

    public EllipsizedTextView(Context context) {
        this(context, null, 0);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.maxLines}, defStyle, 0);
        maxLines = ta.getInteger(0, 1);
        ta.recycle();
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        if (displayBuilder == null) {
            displayBuilder = new SpannableStringBuilder();
        } else {
            displayBuilder.clear();
        }

        int width = getWidth();
        if (width == 0) {
            super.setText(text, type);
        } else {
            int prefixWidth = 0;
            if (!TextUtils.isEmpty(prefix)) {
                prefixWidth = (int) getPaint().measureText(prefix, 0, prefix.length());
            }
            // After this, width is the first line's usable width. The total budget then adds the
            // prefix width back on each continuation line. Example: width 200, 2 lines and prefix
            // 30 give 200*2 + 1*30 = 430. The long math keeps the product from overflowing int.
            width -= getPaddingLeft() + getPaddingRight() + prefixWidth;

            // Magic here, we have more space on continuation lines, not prefixed
            int maxWidth = (int) Math.min(Integer.MAX_VALUE,
                    (long) width * maxLines + (long) (maxLines - 1) * prefixWidth);
            // en is the width of the whole text and vm the width from the first color span to the
            // end; both count replacement spans at their own size.
            int en = (int) measureFrom(text, 0, getPaint());
            if (en > width) {
                int vn = getColorSpanStart(text);
                int vm = (int) measureFrom(text, vn, getPaint());
                // The text before the colored part is under half a line, so a plain end cut keeps
                // the colored part visible.
                if ((en - vm) < width / 2) {
                    text = TextUtils.ellipsize(text, getPaint(),
                            maxWidth, TextUtils.TruncateAt.END);
                } else if (vm >= width * 2 / 3) {
                    int t = vn - 6;
                    // Clamps at 0 when the span starts within the first 6 characters; then nothing
                    // is dropped and no leading mark is added.
                    t = t > 0 ? t : 0;
                    CharSequence c1 = text.subSequence(t, text.length());
                    if (t > 0) {
                        displayBuilder.append("\u2026");
                    }
                    text = TextUtils.ellipsize(c1, getPaint(),
                            maxWidth, TextUtils.TruncateAt.END);
                } else {
                    // Otherwise the start is cut, so the tail of the text, including the colored
                    // part, stays.
                    text = TextUtils.ellipsize(text, getPaint(),
                            maxWidth, TextUtils.TruncateAt.START);
                }
            } else {
                // Text that fits on one line still goes through ellipsize with the multi-line
                // budget.
                text = TextUtils.ellipsize(text, getPaint(),
                        maxWidth, TextUtils.TruncateAt.END);
            }

            displayBuilder.append(text);
            // The prefix is inserted after ellipsizing, so it is never cut.
            if (prefixWidth > 0) {
                displayBuilder.insert(0, prefix);
            }

            super.setText(displayBuilder, type);
        }
    }

    /**
     * Returns the start of the first ForegroundColorSpan that getSpans reports, or 0 for plain
     * text or no such span. A result of 0 makes vm equal en, so the end-cut branch is taken.
     */
    private int getColorSpanStart(CharSequence text) {
        Spanned spanned = text instanceof Spanned ? (Spanned) text : null;
        int textLength = text.length();
        if (spanned == null) {
            return 0;
        }
        ForegroundColorSpan[] colorSpans = spanned.getSpans(0, textLength,
                ForegroundColorSpan.class);
        if (colorSpans.length > 0) {
            return spanned.getSpanStart(colorSpans[0]);
        }
        return 0;
    }

    /**
     * Returns the drawn width from start to the end of the text. Each ReplacementSpan in that
     * range has its text width taken out and its getSize value added in. A start outside 0 to
     * length-1, including an empty text, gives 0.
     */
    private float measureFrom(CharSequence str, int start, TextPaint paint) {
        final Spanned spanned = str instanceof Spanned ? (Spanned) str : null;
        final int textLength = str.length();
        float sum;
        if (start >= 0 && start < textLength) {
            if (spanned == null) {
                sum = paint.measureText(str, start, textLength);
            } else {
                sum = paint.measureText(str, start, textLength);

                ReplacementSpan[] replacementSpans = spanned.getSpans(start,
                        textLength, ReplacementSpan.class);

                // replace the width of the text under each span with the span's own size
                for (ReplacementSpan span : replacementSpans) {
                    int w = span.getSize(paint, null, 0, 0, null);
                    int vStart = spanned.getSpanStart(span);
                    int vEnd = spanned.getSpanEnd(span);
                    String textUnder = TextUtils.substring(str, vStart, vEnd);
                    sum = sum - paint.measureText(textUnder, 0, vEnd - vStart) + w;
                }
            }
        } else {
            sum = 0;
        }
        return sum;

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-applies the text on a real width change; this also covers the first layout after
        // setText ran with width 0.
        if (w > 0 && oldw != w) {
            setText(getText());
        }
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }

    /**
     * Sets the prefix inserted before the ellipsized text and re-applies the current text.
     */
    public void setPrefix(CharSequence p) {
        // Does nothing when the prefix is unchanged. Otherwise it strips the old prefix from the
        // shown text, because getText returns it with the prefix, before setText adds the new one.
        if (p != prefix && (p == null || !p.equals(prefix))) {
            CharSequence text = getText();
            if (!TextUtils.isEmpty(prefix) && text != null
                    && text.toString().startsWith(prefix.toString())) {
                text = text.subSequence(prefix.length(), text.length());
            }
            prefix = p;
            setText(text);
        }
    }
}
