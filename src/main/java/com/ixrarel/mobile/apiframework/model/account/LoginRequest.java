/*
 * Login request model whose public fields carry the client credentials, the login string and
 * password, the device, and flags asking for a long token lifetime and for sub-accounts.
 */
package com.ixrarel.mobile.apiframework.model.account;

import cn.dalderel.nuwa.Hack;

public class LoginRequest {
    public String client;
    public String clientId;
    public String clientSecret;
    public String loginString;
    public String password;
    public boolean longTokenTtl;
    public boolean getSubAccounts;
    public String device;

    public LoginRequest() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
