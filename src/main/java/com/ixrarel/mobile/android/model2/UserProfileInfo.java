/*
 * User profile in public fields: uid, name, avatar, department, job and mobile start null, and the
 * gender byte starts at 0.
 */
package com.ixrarel.mobile.android.model2;

import cn.dalderel.nuwa.Hack;

public class UserProfileInfo {
    public String uid = null;

    public String name = null;

    public String avatar = null;

    public byte gender = 0;

    public String department = null;

    public String job = null;

    public String mobile = null;

    public UserProfileInfo() {
        // never runs; keeps a reference to Nuwa's Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
