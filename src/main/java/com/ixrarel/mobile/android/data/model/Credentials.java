/*
 * Holder for login inputs and outcome. Every field has a setter but only remember has a getter, so
 * code outside this package cannot read the other values back through this class.
 */
package com.ixrarel.mobile.android.data.model;

public class Credentials {
    String username;
    String password;
    boolean remember;
    String groupId;
    String action;
    boolean succeed;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean getRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }
}
