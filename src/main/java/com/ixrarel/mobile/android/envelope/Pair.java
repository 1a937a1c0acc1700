/*
 * Mutable holder for two untyped values, both null until set through their setters; it does no
 * copying or checking.
 */
package com.ixrarel.mobile.android.envelope;

import cn.dalderel.nuwa.Hack;

public class Pair {
    private Object first;
    private Object second;

    public Pair() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Object getFirst() {
        return first;
    }

    public void setFirst(Object first) {
        this.first = first;
    }

    public Object getSecond() {
        return second;
    }

    public void setSecond(Object second) {
        this.second = second;
    }
}
