/*
 * The result of a login: an int code, the msession string, a company-side user record and a
 * personal account record. Getters expose each part. toString places each record's own toString
 * output inside its own.
 */
package com.ixrarel.mobile.apiframework.model.data2.login;

public class LoginResponse {

    private int code;
    private String msession;
    private LoginUserInfo user;
    private PersonUserInfo personAccount;

    public int getCode () {
        return code;
    }

    public String getMsession () {
        return msession;
    }

    public LoginUserInfo getUser () {
        return user;
    }

    public PersonUserInfo getPersonAccount () {
        return personAccount;
    }

    @Override
    public String toString () {
        return "LoginResponse{" +
                "code=" + code +
                ", msession='" + msession + '\'' +
                ", user=" + user +
                ", personAccount=" + personAccount +
                '}';
    }
}
