/*
 * Holds a contact's id, name, phone and email, with create and update times stored as longs; the
 * numbers default to 0 and the strings to null.
 */
package com.ixrarel.mobile.android.model2;

import com.ixrarel.mobile.android.config.DeepCopyable;

public final class ContactDetail extends DeepCopyable {

    public ContactDetail() {
    }

    public long id = 0;

    public String name = null;

    public long createTime = 0;

    public long updateTime = 0;

    public String phone = null;

    public String email = null;

}
