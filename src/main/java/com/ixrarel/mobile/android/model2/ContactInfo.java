/*
 * Has the same fields as ContactDetail: a long id and long create and update times that default to
 * 0, plus name, phone and email that stay null until set.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class ContactInfo extends DeepCopyable {

    public ContactInfo() {
    }

    public long id = 0;

    public String name = null;

    public long createTime = 0;

    public long updateTime = 0;

    public String phone = null;

    public String email = null;
}
