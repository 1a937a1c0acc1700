package com.ixrarel.protocol.mobile;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.protocol.JPMobile;

/**
 * 移动端 EIM 相关协议基类 <br/>
 * <p>
 */
public class JPMEIM extends JPMobile {
    /**
     * This class does not change ns, so it stays "ixrarel.mobile".
     */
    public JPMEIM() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
