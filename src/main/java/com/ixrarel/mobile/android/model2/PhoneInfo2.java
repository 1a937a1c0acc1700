/*
 * A paged holder for mobile, office, home, fax and general phone numbers, plus int code, error
 * code, result code and state, a host and a task id.
 */
package com.ixrarel.mobile.android.model2;

/**
 * EIM_PhoneInfo2.
 */

public class PhoneInfo2 extends Paging {

    public PhoneInfo2() {
    }

    public String mobile = null;

    public String office = null;

    public String home = null;

    public String fax = null;

    public String phoneNumber = null;

    public int code;
    public int errorCode;
    public String host;
    public int resultCode;
    public int state;
    public String taskId;
}
