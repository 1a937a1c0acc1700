package com.ixrarel.mobile.android.iq.data;

/**
 * A search for a company's staff by department, name and title (eicms:dept, m-users).
 */
public class UserQuery {
    public String dept;
    public String user;
    public String title;
}
