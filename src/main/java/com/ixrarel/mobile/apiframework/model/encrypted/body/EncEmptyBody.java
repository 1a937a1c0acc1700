/*
 * Fieldless body type whose instances carry no data.
 */
package com.ixrarel.mobile.apiframework.model.encrypted.body;

import cn.dalderel.nuwa.Hack;

public class EncEmptyBody {

    public EncEmptyBody() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }



}
