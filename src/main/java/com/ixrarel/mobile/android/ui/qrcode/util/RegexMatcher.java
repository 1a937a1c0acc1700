/*
 * Tells whether a regex matches the entire content string; the pattern is compiled again on every
 * call.
 */
package com.ixrarel.mobile.android.ui.qrcode.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexMatcher {

    public static boolean matches2(String content, String RegEX) {
        Pattern pat = Pattern.compile(RegEX);
        Matcher mat = pat.matcher(content); // 通过pat对象得到Matcher对象
        return mat.matches();
    }
}
