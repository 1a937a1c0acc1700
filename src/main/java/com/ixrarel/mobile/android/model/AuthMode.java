/*
 * Static accessors that each return one fixed authentication mode string; no state is kept.
 */
package com.ixrarel.mobile.android.model;

public class AuthMode {
    public static final String getVerifyMode() {
        return "verify";
    }

    public static final String getInternalMode() {
        return "internal";
    }

    public static final String getNormalMode() {
        return "normal";
    }

}
