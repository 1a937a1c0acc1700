/*
 * Carries an array of string ids in a public field, null until it is assigned.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import cn.dalderel.nuwa.Hack;

public class IdsData {
    public String[] ids;

    public IdsData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
