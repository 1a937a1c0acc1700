/*
 * The personal-account part of a login response. It holds newUid and token, both readable through
 * getters, and toString prints each one in quotes.
 */
package com.ixrarel.mobile.apiframework.model.data2.login;

public class PersonUserInfo {

    private String newUid;
    private String token;

    public String getNewUid () {
        return newUid;
    }

    public String getToken () {
        return token;
    }

    @Override
    public String toString () {
        return "PersonUserInfo{" +
                "newUid='" + newUid + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
