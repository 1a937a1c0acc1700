/*
 * Narrows the packet namespace by letting JPBase set "ixrarel" first, then overwriting ns with
 * "ixrarel.mobile" in this constructor.
 */
package com.ixrarel.protocol;

import cn.dalderel.nuwa.Hack;

/**
 * 移动协议基类
 * <p>
 */
public class JPMobile extends JPBase {
    /**
     * Constructor <br/>
     */
    public JPMobile() {
        super();
        this.ns = "ixrarel.mobile";
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
