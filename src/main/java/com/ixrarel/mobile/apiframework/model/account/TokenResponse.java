/*
 * Token response that extends BaseResponse2 with tokens, a relative expiry, account details and an
 * embedded sub-account list. getAccountId uses the same details-then-person-uid fallback as
 * LoginResponse, and hasAccountId and matchesAccountId build on it.
 */
package com.ixrarel.mobile.apiframework.model.account;

import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

public class TokenResponse extends BaseResponse2 {
    public String accessToken;
    public long expiresIn;
    public String refreshToken;
    public long refreshTokenExpiresAt;
    public int originalClientDefaultSubAccountState;
    public TokenAccountDetails accountDetails;
    public ClientAccount originalClientDefaultSubAccount;
    public SubAccountsResponse getSubAccountsResponse;
    public String tokenType;

    public TokenResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Treats expiresIn as seconds and turns it into an absolute millisecond time from now; for
     * example, 3600 gives the current time plus 3,600,000 ms. Each call returns a later value, so
     * compute it once.
     */
    public long getExpiresAt() {
        return System.currentTimeMillis() + this.expiresIn * 1000L;
    }

    public class AccountIds {
        public String accountId;
        public String companyId;
        public String userId;
    }

    public class ClientAccount {
        public String company;
        public String user;
    }

    public class TokenAccountDetails {
        public AccountIds userDetails;
    }

    public String getAccountId() {
        if (this.accountDetails == null || this.accountDetails.userDetails == null || TextUtils.isEmpty(this.accountDetails.userDetails.accountId)) {
            return this.getSubAccountsResponse != null ? this.getSubAccountsResponse.getPersonUid() : null;
        } else {
            return this.accountDetails.userDetails.accountId;
        }
    }

    public boolean hasAccountId() {
        return !TextUtils.isEmpty(this.getAccountId());
    }

    /**
     * A null or empty argument is never a match.
     */
    public boolean matchesAccountId(String accountId) {
        return !TextUtils.isEmpty(accountId) && TextUtils.equals(accountId, this.getAccountId());
    }
}
