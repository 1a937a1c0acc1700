/*
 * Holds a branch that never runs, whose class literal keeps a reference to Hack.
 */
package com.teldalin.campo.compat;

import cn.dalderel.nuwa.Hack;

public class Placeholder {

    public Placeholder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
