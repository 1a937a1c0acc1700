package com.ixrarel.protocol.mobile;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.protocol.JPMobile;

/**
 * 移动端运营相关协议 <br/>
 * <p>
 */
public class JMPMgt extends JPMobile {
    /**
     * The chain sets ns three times, ending at "ixrarel.mobile.mgt". code and body default to 0
     * and null.
     */
    public JMPMgt() {
        super();
        this.ns = "ixrarel.mobile.mgt";
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 运营相关内容的错误处理
     */
    public int code = 0;

    /**
     * 消息内容
     */
    public Object body = null;
}
