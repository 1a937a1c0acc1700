/*
 * Base for server replies; input holds the request the reply answers.
 */
package com.ms.model;

import cn.dalderel.nuwa.Hack;

public class BaseRep {
    public Object input;

    public BaseRep() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
