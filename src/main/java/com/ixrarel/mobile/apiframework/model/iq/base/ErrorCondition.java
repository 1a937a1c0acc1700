/*
 * Abstract Simple XML base for error elements that reads an optional condition attribute.
 * Subclasses such as AuthError add their own children and inherit getCondition.
 */
package com.ixrarel.mobile.apiframework.model.iq.base;

import cn.dalderel.nuwa.Hack;

import org.simpleframework.xml.Attribute;

/**
 * 消息错误类的基类
 *
 */
public abstract class ErrorCondition {
    @Attribute(name = "condition", required = false)
    private String condition;

    public ErrorCondition() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getCondition() {
        return condition;
    }
}
