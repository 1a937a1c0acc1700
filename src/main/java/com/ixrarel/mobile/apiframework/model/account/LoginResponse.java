/*
 * Login response model that extends BaseResponse2 with tokens, expiry times and account details,
 * and adds lookups over them. getAccountId prefers the id in accountDetails.userDetails and falls
 * back to the person uid of the embedded SubAccountsResponse; isLoginReady and isSameAccount build
 * on it. getLoginType feeds isPhoneOrEmailLogin and findSubAccount, which picks a JID or a
 * login-name search by login type. The other finders walk getSubAccountsResponse.subAccounts
 * directly and return null when the response, the list or the search key is missing.
 */
package com.ixrarel.mobile.apiframework.model.account;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.util.Iterator;

public class LoginResponse extends BaseResponse2 {
    public static final int ACCOUNT_VERIFICATION_FORBIDDEN = 1;
    public static final int ACCOUNT_VERIFICATION_PERSONAL_ACCOUNT = 2;
    public static final int ACCOUNT_VERIFICATION_USER_ACCOUNT = 3;
    public static final int ACCOUNT_VERIFICATION_ENHANCED_SECURITY = 4;
    public static final int ACCOUNT_VERIFICATION_UNKNOWN = 0;
    public int result;
    public String refreshToken;
    public String accessToken;
    public long accessTokenExpiresAt;
    public long refreshTokenExpiresAt;
    public int userState;
    public boolean companyActivated;
    public LoginAccountDetails accountDetails;
    public LoginClientAccount defaultSubAccount;
    public SubAccountsResponse getSubAccountsResponse;

    public LoginResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class LoginAccountIds {
        public String accountId;
        public String userId;
        public String companyId;
    }

    public class LoginClientAccount {
        public String user;
        public String company;
    }

    /**
     * loginType holds one of these LOGIN_TYPE values, and the switches in isPhoneOrEmailLogin and
     * findSubAccount branch on them.
     */
    public class LoginAccountDetails {
        public static final int LOGIN_TYPE_CONTACT = 6;
        public static final int LOGIN_TYPE_EMAIL = 2;
        public static final int LOGIN_TYPE_JID = 3;
        public static final int LOGIN_TYPE_JIN_CODE = 5;
        public static final int LOGIN_TYPE_LOGIN_NAME = 4;
        public static final int LOGIN_TYPE_PHONE = 1;
        public static final int LOGIN_TYPE_UNKNOWN = 0;
        public int loginType;
        public LoginAccountIds userDetails;
    }

    /**
     * Returns the detail account id only when accountDetails, userDetails and a non-empty id are
     * all present. Otherwise it returns the person uid from getSubAccountsResponse, or null when
     * that is absent too, so an empty id is never returned from the details.
     */
    public String getAccountId() {
        if (this.accountDetails == null || this.accountDetails.userDetails == null || TextUtils.isEmpty(this
                .accountDetails.userDetails.accountId)) {
            return this.getSubAccountsResponse != null ? this.getSubAccountsResponse.getPersonUid() : null;
        } else {
            return this.accountDetails.userDetails.accountId;
        }
    }

    /**
     * A missing accountDetails yields LOGIN_TYPE_UNKNOWN (0) instead of a null dereference.
     */
    public int getLoginType() {
        return this.accountDetails != null ? this.accountDetails.loginType : LoginAccountDetails.LOGIN_TYPE_UNKNOWN;
    }

    /**
     * True only for phone (1) and email (2); for example, JID (3), login name (4) or a missing
     * accountDetails all give false.
     */
    public boolean isPhoneOrEmailLogin() {
        boolean result = false;
        switch (this.getLoginType()) {
            case LoginAccountDetails.LOGIN_TYPE_PHONE:
                result = true;
                break;
            case LoginAccountDetails.LOGIN_TYPE_EMAIL:
                result = true;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Both conditions must hold, and an id that comes only from the person uid fallback still
     * satisfies the second.
     */
    public boolean isLoginReady() {
        return this.isPhoneOrEmailLogin() && !TextUtils.isEmpty(this.getAccountId());
    }

    /**
     * A null or empty argument never matches, even when getAccountId is also empty.
     */
    public boolean isSameAccount(String accountId) {
        return !TextUtils.isEmpty(accountId) && TextUtils.equals(accountId, this.getAccountId());
    }

    /**
     * JID logins search by JID and login-name logins search by login name; any other type, or no
     * sub-accounts response, gives null.
     */
    public SubAccountsResponse.SubAccount findSubAccount(String loginString) {
        SubAccountsResponse.SubAccount subAccountDetail = null;
        if (this.getSubAccountsResponse == null) {
            return null;
        }

        switch (this.getLoginType()) {
            case LoginAccountDetails.LOGIN_TYPE_JID:
                subAccountDetail = this.getSubAccountsResponse.findSubAccountByJid(loginString);
                break;
            case LoginAccountDetails.LOGIN_TYPE_LOGIN_NAME:
                subAccountDetail = this.getSubAccountsResponse.findSubAccountByLoginName(loginString);
                break;
            default:
                break;
        }

        return subAccountDetail;
    }

    /**
     * Keeps the active sub-account (state 0 or 1) with the largest lastLogin; because the
     * comparison is strict, a tie keeps the earlier entry. Example: active entries at 5 and 9 and
     * a suspended one at 12 give the entry at 9. Returns null when there is no list or no active
     * entry.
     */
    public SubAccountsResponse.SubAccount getLatestActiveSubAccount() {
        Object result = null;
        if (this.getSubAccountsResponse != null && this.getSubAccountsResponse.subAccounts != null) {
            Iterator iterator = this.getSubAccountsResponse.subAccounts.iterator();

            // This outer loop body runs once: the inner loop drains the iterator, then the method
            // returns.
            while (true) {
                while (iterator.hasNext()) {
                    SubAccountsResponse.SubAccount current = (SubAccountsResponse.SubAccount) iterator.next();
                    if (current.isActive() && (result == null || ((SubAccountsResponse.SubAccount) result).lastLogin < current
                            .lastLogin)) {
                        result = current;
                    }
                }

                return (SubAccountsResponse.SubAccount) result;
            }
        } else {
            return (SubAccountsResponse.SubAccount) result;
        }
    }

    /**
     * Returns the first sub-account whose jid equals the argument, or null for a missing list, an
     * empty jid or no match.
     */
    public SubAccountsResponse.SubAccount findLoginSubAccountByJid(String jid) {
        SubAccountsResponse.SubAccount result = null;
        if (this.getSubAccountsResponse != null && this.getSubAccountsResponse.subAccounts != null) {
            if (!TextUtils.isEmpty(jid)) {
                Iterator iterator = this.getSubAccountsResponse.subAccounts.iterator();

                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    SubAccountsResponse.SubAccount current = (SubAccountsResponse.SubAccount) iterator.next();
                    if (current.matchesJid(jid)) {
                        return current;
                    }
                } while (true);
            }

            return null;
        } else {
            return result;
        }
    }

    /**
     * Returns the first sub-account whose loginName equals the argument by TextUtils.equals, or
     * null for a missing list, an empty name or no match.
     */
    public SubAccountsResponse.SubAccount findSubAccountByLoginName(String loginName) {
        SubAccountsResponse.SubAccount result = null;
        if (this.getSubAccountsResponse != null && this.getSubAccountsResponse.subAccounts != null) {
            if (!TextUtils.isEmpty(loginName)) {
                Iterator iterator = this.getSubAccountsResponse.subAccounts.iterator();

                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    SubAccountsResponse.SubAccount current = (SubAccountsResponse.SubAccount) iterator.next();
                    if (TextUtils.equals(current.loginName, loginName)) {
                        return current;
                    }
                } while (true);
            }

            return null;
        } else {
            return result;
        }
    }
}
