/*
 * Holds a circle comment's count and type as public ints, both zero until set.
 */
package com.teldalin.ecircle.netservice.bean;

import cn.dalderel.nuwa.Hack;

public class CircleComment {
    public CircleComment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int count;
    public int type;
}
