/*
 * Token request model carrying the client credentials, the grant type with its code, redirect URI
 * or refresh token, and a flag asking for sub-accounts.
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

public class TokenRequest {
    public String client;
    public String clientId;
    public String clientSecret;
    public String grantType;
    public boolean getSubAccounts;
    public String code;
    public String redirectUri;
    public String refreshToken;

    public TokenRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
