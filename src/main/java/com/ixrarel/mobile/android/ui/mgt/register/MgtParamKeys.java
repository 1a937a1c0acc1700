/*
 * Three shared string keys; the fields are public and non-final, so callers can reassign them.
 */
package com.ixrarel.mobile.android.ui.mgt.register;

public class MgtParamKeys {

    public static String needMgtParamsKey = "needMgtParams";
    public static String mgtAuthKey = "mgtAuth";
    public static String wapUrlKey = "wapurl";
}
