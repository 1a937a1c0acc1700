/*
 * Pairs an access token with a user and company sub-account reference; parseSubAccount builds that
 * reference from a JID string split by StringUtils.splitJid.
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.ac.codec.StringUtils;

public class SubAccountToken {

    public String accessToken;

    public SubAccountRef subAccount;

    public SubAccountToken() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static class SubAccountRef {
        public String user;
        public String company;
        public SubAccountRef() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * The first split part becomes user and the second becomes company, and any further parts are
     * ignored. A null split or fewer than two parts gives null.
     */
    public static SubAccountRef parseSubAccount(String jid) {
        SubAccountRef result = null;

        String[] jidPartArray = StringUtils.splitJid(jid);
        if (jidPartArray != null && jidPartArray.length >= 2) {
            result = new SubAccountRef();
            result.user = jidPartArray[0];
            result.company = jidPartArray[1];
        }

        return result;
    }

}
