/*
 * Sub-account list response with a person account, plus lookups by index, JID and login name and a
 * search for the most recent login. SubAccount.isActive treats states 0 and 1 as active, and
 * getLatestSubAccount and LoginResponse rely on it. Every lookup returns null rather than throwing
 * when subAccounts is null.
 */
package com.ixrarel.mobile.apiframework.model.account;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.util.Iterator;
import java.util.List;

public class SubAccountsResponse {
    public static final int USER_STATE_DELETED = 3;
    public static final int USER_STATE_NORMAL = 1;
    public static final int USER_STATE_SUSPENDED = 2;
    public static final int USER_STATE_UNKNOWN = 0;
    public PersonAccount personAccount;
    public List<SubAccount> subAccounts;

    public SubAccountsResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Bounds-checked access: a null list or an index outside 0 to size-1 gives null instead of an
     * exception.
     */
    public SubAccount getSubAccount(int index) {
        return this.subAccounts != null && index >= 0 && index < this.subAccounts.size() ? this.subAccounts.get
                (index) : null;
    }

    /**
     * Returns the first element whose jid equals the argument. matchesJid rejects a null or empty
     * jid, so such an argument scans the whole list and returns null.
     */
    public SubAccount findSubAccountByJid(String jid) {
        if (this.subAccounts != null) {
            Iterator iterator = this.subAccounts.iterator();

            SubAccount subAccount;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                subAccount = (SubAccount) iterator.next();
            }
            while (!subAccount.matchesJid(jid));

            return subAccount;
        }

        return null;
    }

    /**
     * Returns the first element whose loginName equals the argument; a null or empty name returns
     * null without scanning.
     */
    public SubAccount findSubAccountByLoginName(String loginName) {
        if (this.subAccounts != null && !TextUtils.isEmpty(loginName)) {
            Iterator iterator = this.subAccounts.iterator();

            SubAccount subAccount;
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                subAccount = (SubAccount) iterator.next();
            }
            while (!TextUtils.equals(loginName, subAccount.loginName));

            return subAccount;
        }

        return null;
    }

    /**
     * Starts from element 0 (null for an empty list) and keeps the entry with the largest
     * lastLogin. When excluding, an active entry replaces the candidate if the candidate is
     * inactive or has a strictly smaller lastLogin. Example: states 2, 1, 0 with lastLogin 9, 3, 7
     * give the third entry when excluding and the first when not.
     */
    public SubAccount getLatestSubAccount(boolean excludeInactivated) {
        Object result = this.getSubAccount(0);
        if (this.subAccounts != null) {
            Iterator iterator = this.subAccounts.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    SubAccount current = (SubAccount) iterator.next();
                    if (excludeInactivated) {
                        if (current.isActive()) {
                            if (((SubAccount) result).isActive() && ((SubAccount) result).lastLogin >= current
                                    .lastLogin) {
                            } else {
                                result = current;
                            }
                        }
                    } else if (((SubAccount) result).lastLogin < current.lastLogin) {
                        result = current;
                    }
                }

                // Covers an inactive first element that no active entry replaced, so an inactive
                // account is never returned when excluding.
                if (excludeInactivated && result != null && !((SubAccount) result).isActive()) {
                    result = null;
                }

                return (SubAccount) result;
            }
        } else {
            return (SubAccount) result;
        }
    }

    /**
     * Null when personAccount is absent; LoginResponse and TokenResponse use this as their account
     * id fallback.
     */
    public String getPersonUid() {
        return this.personAccount != null ? this.personAccount.newUid : null;
    }

    public class PersonAccount {
        public String newUid;
    }

    public static class CorpInfo {
        public String name;
        public String code;
        public String shortName;
        public String id;

        public CorpInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static class SubAccount {
        public String jid;
        public String loginName;
        public CorpInfo corpInfo;
        public int state;
        public long lastLogin;

        public SubAccount() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public boolean matchesJid(String otherJid) {
            return !TextUtils.isEmpty(otherJid) ? TextUtils.equals(this.jid, otherJid) : false;
        }

        /**
         * Unknown (0) counts as active alongside normal (1); suspended (2) and deleted (3) do not.
         */
        public boolean isActive() {
            return state == USER_STATE_UNKNOWN || state == USER_STATE_NORMAL;
        }

        /**
         * Gives the constant's name for states 0 to 3; any other value is reported as
         * USER_STATE_UNKNOWN, the same as 0.
         */
        public String getStateName() {
            String result = null;
            switch (this.state) {
                case USER_STATE_UNKNOWN:
                    result = "USER_STATE_UNKNOWN";
                    break;
                case USER_STATE_NORMAL:
                    result = "USER_STATE_NORMAL";
                    break;
                case USER_STATE_SUSPENDED:
                    result = "USER_STATE_SUSPENDED";
                    break;
                case USER_STATE_DELETED:
                    result = "USER_STATE_DELETED";
                    break;
                default:
                    result = "USER_STATE_UNKNOWN";
                    break;
            }
            return result;
        }
    }
}
