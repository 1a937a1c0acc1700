package com.ixrarel.mobile.android.util.text;

import android.text.TextUtils;

/**
 * The search and sort key of a name (a contact's token, sort key or pinyin): each Chinese character
 * as its pinyin in capitals, other characters as they are. With initials, the first letters of the
 * parts follow after a space, so that a search finds "ZHANGSAN ZS" both by "zhangsan" and by "zs".
 * An empty text gives the key of the fallback (a remark, say), or the fallback itself when it is
 * empty too.
 */
public final class TextResolver {

    private TextResolver() {
    }

    public static String resolve(String text, String fallback, boolean withInitials) {
        if (TextUtils.isEmpty(text)) {
            return TextUtils.isEmpty(fallback) ? fallback : resolve(fallback, null, withInitials);
        }
        StringBuilder spelling = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (com.b.a.a.a_2.b(c)) {
                String pinyin = com.b.a.a.a_2.a(c);
                spelling.append(pinyin);
                initials.append(pinyin.charAt(0));
                wordStart = true;
            } else if (Character.isWhitespace(c)) {
                wordStart = true;
            } else {
                spelling.append(c);
                if (wordStart) {
                    initials.append(c);
                }
                wordStart = false;
            }
        }
        return withInitials ? spelling + " " + initials : spelling.toString();
    }
}
