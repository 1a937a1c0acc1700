/*
 * Holds the url and attr that NoticeBuilder copies into storageKey and encryptKey.
 */
package com.ixrarel.mobile.android.notification;

import cn.dalderel.nuwa.Hack;

public class Redirect {

    public String url;
    public String attr;

    public Redirect() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
