package com.ixrarel.mobile.android.ui.im.newui7;

import android.text.TextUtils;

/**
 * The index letter of a contact's sort key: a Chinese character gives the first letter of its
 * pinyin, anything else stays as it is (SideBarView files what is not a Latin letter under "#").
 */
public class LetterConverter {

    public static char toLetter(char c) {
        if (com.b.a.a.a_2.b(c)) {
            String pinyin = com.b.a.a.a_2.a(c);
            if (!TextUtils.isEmpty(pinyin)) {
                return pinyin.charAt(0);
            }
        }
        return c;
    }

    public static String toLetter(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return String.valueOf(toLetter(text.trim().isEmpty() ? text.charAt(0) : text.trim().charAt(0)));
    }
}
