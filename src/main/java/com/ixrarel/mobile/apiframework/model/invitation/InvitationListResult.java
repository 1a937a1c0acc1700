/*
 * The invitation list response: an int code, a msg and an ArrayList of InvitationCompanyInfo.
 * Getters expose code and the list; msg appears only in toString.
 */
package com.ixrarel.mobile.apiframework.model.invitation;

import java.util.ArrayList;

/**
 *   "code": 0,
 * "msg": "OK",
 * "list": [{INVITATION }]
 */

public class InvitationListResult {

    /**
     * code : 0
     * msg : OK
     * list : []
     */
    private int code;
    private String msg;
    private ArrayList<InvitationCompanyInfo> list;

    public int getCode () {
        return code;
    }

    /**
     * Returns the stored list itself, so changes the caller makes also change this result. It is
     * null if the list was never filled.
     */
    public ArrayList<InvitationCompanyInfo> getList () {
        return list;
    }

    @Override
    public String toString () {
        return "InvitationValue{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", list=" + list +
                '}';
    }
}
