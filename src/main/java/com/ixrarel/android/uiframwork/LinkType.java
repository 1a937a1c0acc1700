/*
 * Turns plain text into a SpannableStringBuilder whose phone numbers and/or web addresses carry
 * clickable LinkSpan spans, depending on which constant linkify is called on, and reports the
 * matched texts through a caller-supplied set. linkify runs matchLinks once or twice with lazily
 * compiled patterns. matchLinks tags each match not strictly enclosed by an earlier one and
 * records it as a LinkMatch, and extractTexts reduces those records to strings. toUrlSpans turns
 * such a string set back into plain URLSpan objects.
 */
package com.ixrarel.android.uiframwork;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.URLSpan;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum LinkType {
    PHONE(0),
    URL(1),
    PHONEANDURL(2),
    NULLTYPE(3);

    /**
     * Numeric code read by the switch in linkify: PHONEANDURL (2) runs both patterns, and NULLTYPE
     * (3) runs none.
     */
    int type;

    LinkType(int type) {
        this.type = type;
    }

    /**
     * Returns an empty array, not null, for a null or empty set, and the span order follows the
     * set's iteration order.
     */
    public static URLSpan[] toUrlSpans(Set<String> urls) {
        URLSpan[] spans = null;
        if (urls != null && urls.size() > 0) {

            spans = new URLSpan[urls.size()];
            Iterator<String> it = urls.iterator();
            int i = 0;
            while (it.hasNext()) {
                spans[i] = new URLSpan(it.next());
                ++i;
            }

        } else
            spans = new URLSpan[0];

        return spans;

    }

    /**
     * With a null set the input String comes back unchanged and unspanned. Otherwise the set is
     * cleared and refilled, so its earlier contents are lost. NULLTYPE still returns a fresh
     * SpannableStringBuilder, just with no spans.
     */
    public CharSequence linkify(String text, Set<String> list) {
        CharSequence rtnSeq = text;
        if (list != null) {
            list.clear();
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            spannable.clearSpans();
            Set<LinkMatch> result = null;
            switch (type) {
                case 0:
                    // Phone entries go into the set with "tel:" in front, but the span keeps the
                    // bare digits, because matchLinks applies the prefix to the LinkMatch only
                    // after setSpan.
                    result = matchLinks(null, spannable, getPhonePattern(), "tel:");
                    list.addAll(extractTexts(result));
                    break;
                case 1:
                    result = matchLinks(null, spannable, getUrlPattern(), null);
                    list.addAll(extractTexts(result));
                    break;
                case 2:
                    // URLs are matched first, so a phone match lying strictly inside an already
                    // linked URL is skipped by isFreeRange, while one that only overlaps it still
                    // gets its own span.
                    result = matchLinks(null, spannable, getUrlPattern(), null);
                    result = matchLinks(result, spannable, getPhonePattern(), "tel:");
                    list.addAll(extractTexts(result));
                    break;
                case 3:
                    break;
            }

            rtnSeq = spannable;
        }
        return rtnSeq;
    }

    /**
     * Each enum constant compiles and keeps its own copy of these patterns on first use.
     */
    Pattern urlPattern;
    Pattern phonePattern;

    protected Pattern getUrlPattern() {
        if (urlPattern == null) {
            urlPattern = Pattern.compile(getUrlRegex(), Pattern.CASE_INSENSITIVE);
        }
        return urlPattern;
    }

    protected Pattern getPhonePattern() {
        if (phonePattern == null) {
            phonePattern = Pattern.compile(getPhoneRegex(), Pattern.CASE_INSENSITIVE);
        }
        return phonePattern;
    }

    /**
     * Reuses the passed set so that a second pass sees the first pass's matches, and makes a fresh
     * HashSet when it is null. LinkMatch does not override equals, so records are never merged
     * here; extractTexts merges equal texts later.
     */
    protected Set<LinkMatch> matchLinks(Set<LinkMatch> list, SpannableStringBuilder spannable, Pattern pattern, String prefix) {
        if (list == null)
            list = new HashSet<>();
        Matcher matcher = pattern.matcher(spannable);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            String matchResult = spannable.subSequence(start, end).toString();
            if (isFreeRange(list, start, end)) {
                LinkMatch lm = new LinkMatch(start, end, matchResult);
                spannable.setSpan(new LinkSpan(matchResult), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (prefix != null) {
                    list.add(lm.prependPrefix(prefix));
                } else {
                    list.add(lm);
                }
            }
        }
        return list;
    }

    private Set<String> extractTexts(Set<LinkMatch> lst) {
        Set<String> rst = new HashSet<String>();
        if (lst != null && lst.size() != 0) {
            Iterator<LinkMatch> it = lst.iterator();
            while (it.hasNext()) {
                LinkMatch lm = it.next();
                rst.add(lm.text);
            }
        }
        return rst;
    }

    // A range is taken when an earlier match strictly encloses it.
    private boolean isFreeRange(Set<LinkMatch> linkMatches, int start, int end) {
        boolean result = true;
        if (linkMatches != null && linkMatches.size() != 0) {
            for (LinkMatch lm : linkMatches) {
                if (lm.start < start && lm.end > end) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    private static final String ucIpvalid = "([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3})";
    private static final String urlPrivate = "([a-z0-9\\~\\!\\@\\#\\$\\%\\^\\&amp;\\*\\(\\)_\\-\\=\\+\\\\\\/\\?\\.\\:\\;\\'\\,]*[a-z0-9])";
    /**
     * Both phone alternatives are anchored with ^ and $, and no MULTILINE flag is used, so find()
     * succeeds only when the entire text is one number, such as a 1 followed by ten digits
     * standing alone, not inside a sentence.
     */
    private static final String regex_mobile = "^(1[0-9]{10})$";
    private static final String regex_landline = "^(0[0-9]{2,3}-)?([2-9][0-9]{6,7})+(-[0-9]{1,4})?$";

    /**
     * The pattern takes an optional http, https or ftp scheme, then a host made of dotted labels
     * ending in a 2 to 8 letter suffix or four dotted groups of 1 to 3 digits. An optional port
     * and slash follow, then up to two optional urlPrivate runs, each ending on a letter or digit.
     */
    public static String getUrlRegex() {
        return "(((http(s?)|ftp)://)?" + "(" + "([a-z0-9]+\\.)+[a-z]{2,8}" + '|' + ucIpvalid + ")" + "(\\:[0-9]+)?[/]?)" + urlPrivate +
                "?" + urlPrivate + "?";

    }

    public static String getPhoneRegex() {
        return "(" + getMobileRegex() + "|" + getLandlineRegex() + ")";
    }

    public static String getMobileRegex() {
        return regex_mobile;
    }

    public static String getLandlineRegex() {
        return regex_landline;
    }

    static class LinkMatch {
        int start;
        int end;
        String text;

        public LinkMatch(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        /**
         * Changes this match's text in place and returns the same object, so the caller can add it
         * directly.
         */
        public LinkMatch prependPrefix(String prefix) {
            text = prefix + text;
            return this;
        }
    }

    protected static class LinkSpan extends URLSpan {
        private String url;

        public LinkSpan(String url) {
            super(url);
            this.url = url;
        }

        /**
         * Replaces the default link styling without calling super: the link is always underlined
         * and drawn in one fixed opaque color.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(true);
            ds.setARGB(0xFF, 0x22, 0x99, 0xEE);
        }
    }

}
