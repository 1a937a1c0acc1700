/*
 * Lazily created singleton whose decrypt passes the text and jid straight to TextResolver.resolve
 * with the flag set to true.
 */
package com.ixrarel.util;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.text.TextResolver;

public class CryptoHelper {
    /**
     * volatile for the double-checked locking in getInstance; because it is public, it can also be
     * read or replaced directly.
     */
    public static volatile CryptoHelper instance = null;
    private CryptoHelper () {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    public static CryptoHelper getInstance () {
        if (instance == null) {
            synchronized (CryptoHelper.class) {
                if (instance == null) {
                    instance = new CryptoHelper();
                }
            }
        }
        return instance;
    }

    public String decrypt(String str,String jid) {
        return TextResolver.resolve(str, jid, true);
    }

}
