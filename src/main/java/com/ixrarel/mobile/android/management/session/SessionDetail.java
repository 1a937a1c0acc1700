package com.ixrarel.mobile.android.management.session;

public class SessionDetail {
    public String userId;
}
