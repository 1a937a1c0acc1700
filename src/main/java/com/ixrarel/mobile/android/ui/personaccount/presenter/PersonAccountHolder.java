/*
 * Keeps one ImAccount in a static field shared by every caller in the process. It starts as null
 * and can be replaced once set, but it is never cleared, because setAccount ignores null
 * arguments.
 */
package com.ixrarel.mobile.android.ui.personaccount.presenter;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.ImAccount;

public class PersonAccountHolder {
    private static ImAccount account = null;

    public PersonAccountHolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ImAccount getAccount() {
        return account;
    }

    public static void setAccount(ImAccount account) {
        if (account != null)
            PersonAccountHolder.account = account;
    }
}
