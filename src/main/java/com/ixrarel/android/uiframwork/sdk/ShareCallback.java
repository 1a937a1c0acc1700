/*
 * Base for share result receivers: subclasses implement the success and failure hooks, while type
 * and obj carry a SHARE_ constant and an extra value.
 */
package com.ixrarel.android.uiframwork.sdk;

/**
 * Share callback base
 *
 */
public abstract class ShareCallback {

    public static final int SHARE_WEIBO = 0;
    public static final int SHARE_WEIXIN = 1;
    public static final int SHARE_QQ = 2;
    public static final int SHARE_SMS = 3;
    public int type;
    public Object obj;

    public void updateParam(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    /**
     * Sets type to -1, which matches none of the SHARE_ constants.
     */
    public void release() {
        type = -1;
        obj = null;
    }

    public abstract void onSeccuss();

    public abstract void onFaild();
}
