/*
 * A FileToken subtype with no added fields, giving a distinct type for the same four token fields.
 */
package com.ixrarel.mobile.apiframework.model.attendance;

import cn.dalderel.nuwa.Hack;

public class PlainFileToken extends FileToken {
    /* No other property here. */

    public PlainFileToken() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
