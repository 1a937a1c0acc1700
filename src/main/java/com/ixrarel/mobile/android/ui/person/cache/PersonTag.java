/*
 * Holder that pairs a tag name with a short code; both fields are public and mutable.
 */
package com.ixrarel.mobile.android.ui.person.cache;

import cn.dalderel.nuwa.Hack;

public class PersonTag {

    public PersonTag(String name, short code) {
        this.name = name;
        this.code = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The "" initializer runs before the constructor body, so the constructor's name, even null,
     * replaces it.
     */
    public String name = "";
    public short code;
}
