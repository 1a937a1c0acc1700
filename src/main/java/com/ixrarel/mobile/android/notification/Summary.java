/*
 * Notice fields read by NoticeBuilder. The string fields default to empty, and an empty notify or
 * stamp is skipped rather than parsed.
 */
package com.ixrarel.mobile.android.notification;

import cn.dalderel.nuwa.Hack;

public class Summary {

    public String notify = "";

    /**
     * While this is null, buildMessage returns null.
     */
    public Redirect redirect;
    public String title = "";
    public String content = "";
    public String stamp = "";

    public Summary() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
