package com.ixrarel.mobile.android.pub.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * The full-text search's hits: which chat message a hit opens (its record id, the chat screens'
 * "searchRecordId"), and the hit's text with every keyword coloured.
 */
public class SearchRecordUtil {

    /** How many characters before the first hit stay when a long text is cut to show it. */
    private static final int LEAD = 8;

    /**
     * The chat message id of a search record (the index keeps the message's id as text); 0, which
     * the chat screens read as "no message to show", where the id is no number.
     */
    public static int buildRecordId(String id, int type) {
        if (TextUtils.isEmpty(id)) {
            return 0;
        }
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The text with each occurrence of each keyword (case ignored) in the colour. */
    public static SpannableStringBuilder buildHighlightText(CharSequence text, int color, List<String> keywords) {
        SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
        if (keywords == null) {
            return sb;
        }
        String lower = sb.toString().toLowerCase(Locale.ROOT);
        for (String key : keywords) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String k = key.toLowerCase(Locale.ROOT);
            int from = lower.indexOf(k);
            while (from >= 0) {
                sb.setSpan(new ForegroundColorSpan(color), from, from + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = lower.indexOf(k, from + k.length());
            }
        }
        return sb;
    }

    public static void setHighlightText(TextView view, int color, CharSequence text, List<String> keywords) {
        view.setText(buildHighlightText(text, color, keywords));
    }

    /**
     * As setHighlightText; with fromFirstHit, a text whose first hit lies further in starts a few
     * characters before that hit ("…" in front), so that the hit shows in a one-line row.
     */
    public static void setHighlightTextWithOption(TextView view, int color, CharSequence text, List<String> keywords,
                                                  boolean fromFirstHit) {
        CharSequence shown = text == null ? "" : text;
        if (fromFirstHit && keywords != null) {
            String lower = shown.toString().toLowerCase(Locale.ROOT);
            int first = -1;
            for (String key : keywords) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                int at = lower.indexOf(key.toLowerCase(Locale.ROOT));
                if (at >= 0 && (first < 0 || at < first)) {
                    first = at;
                }
            }
            if (first > LEAD) {
                shown = "\u2026" + shown.subSequence(first - LEAD, shown.length());
            }
        }
        setHighlightText(view, color, shown, keywords);
    }
}
