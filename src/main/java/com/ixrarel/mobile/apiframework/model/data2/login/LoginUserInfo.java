/*
 * The user record inside a login response. userId, companyId and userName have getters; token is
 * stored but has no getter.
 */
package com.ixrarel.mobile.apiframework.model.data2.login;

public class LoginUserInfo {
    private String userId;
    private String companyId;
    private String userName;
    private String token;

    public String getUserId () {
        return userId;
    }

    public String getCompanyId () {
        return companyId;
    }

    public String getUserName () {
        return userName;
    }

    /**
     * Prints all four fields in quotes, token included; a null field shows as null.
     */
    @Override
    public String toString () {
        return "LoginUserInfo{" +
                "userId='" + userId + '\'' +
                ", companyId='" + companyId + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
