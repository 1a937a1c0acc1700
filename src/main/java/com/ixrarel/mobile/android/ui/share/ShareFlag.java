/*
 * Flags that carry either an int code or a string value; getValue returns the string, so it is
 * null for constants built from an int.
 */
package com.ixrarel.mobile.android.ui.share;

public enum ShareFlag {
    IXRAREL_MAIN_STATISTICAL_FORM(1001), IXRAREL_SHARE_LOGIN("ixrarel_share_login"), IXRAREL_ABOUT_VERSION("ixrarel_about_version");

    private int code; // 值
    private String value;

    ShareFlag(int code) {
        this.code = code;
    }

    ShareFlag(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

}
