/*
 * Returns the text after the dash in f_2.m()'s string when that string splits into exactly two
 * parts, so "a-b" gives "b". A null string, "a-b-c", or "a-" (split drops the trailing empty part)
 * gives "".
 */
package com.ixrarel.mobile.android.pn.util.common;

import org.c.a.b.f_2;

public class SuffixUtils {
    public static String getSuffix() {
        String stringChannel = f_2.m();
        String suffix = "";
        if (stringChannel == null) {
            suffix = "";
        } else {
            String[] suffixs = stringChannel.split("-");
            int len = suffixs.length;
            if (len == 2) {
                suffix = suffixs[1];
            } else {
                suffix = "";
            }
        }
        return suffix;
    }
}
