/*
 * Carries no fields or methods beyond a constructor that does nothing at run time.
 */
package com.ixrarel.mobile.android.db;

import cn.dalderel.nuwa.Hack;

public class MigrationHolder {

    public MigrationHolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
