/*
 * Final class with only a private constructor, so no other class can create one.
 */
package app.intrinsics;

import cn.dalderel.nuwa.Hack;

public final class NoInstance {
    private NoInstance() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
