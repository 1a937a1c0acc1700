/*
 * Holds a user's id, name, avatar and gender byte, with create and update times stored as longs
 * that default to 0.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public class UserInfo extends DeepCopyable {

    public UserInfo() {
    }

    public String userId = null;

    public String userName = null;

    public long createTime = 0;

    public String avatar = null;

    public long updateTime = 0;

    public byte gender = 0;

}
