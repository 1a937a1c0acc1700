/*
 * Keeps a counter in preferences under the "password_edit" store and the "read_count" key.
 * incrementReadCount reads the value, adds one and writes it back, so a stored 3 becomes 4.
 */
package com.ixrarel.mobile.android.ui.message.d;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.pub.common.PrefsUtil;

public class ReadCountHelper {
    public ReadCountHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void incrementReadCount() {
        int count = PrefsUtil.getInt2("password_edit", "read_count");
        PrefsUtil.putInt("password_edit", "read_count", ++count);
    }

    public static int getReadCount() {
        return PrefsUtil.getInt2("password_edit", "read_count");
    }
}
