/*
 * Contact record held in public fields: strings start null, gender at 0 and type at 1, with avatar
 * typed as ContactInfo2 and address as CompanyRecord.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.model.CompanyRecord;
import com.ixrarel.mobile.android.model.ContactInfo2;

public class Contact {
    public String id = null;

    public String nickname = null;

    public String phone = null;

    public int gender = 0;

    public String email = null;

    public String company = null;

    public String department = null;

    public int type = 1;

    public String remark = null;

    public ContactInfo2 avatar = null;

    public CompanyRecord address = null;

    public Contact() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * These fields have no initializer, so they keep Java defaults: null for the strings and 0 for
     * level.
     */
    public String companyRecord;
    public String jid;
    public int level;
    public String mobileHash;
    public String name;
    public String vcard;
}
