package com.ixrarel.protocol;

import cn.dalderel.nuwa.Hack;

/**
 * JSON 通讯协议包基类<br/>
 * <p>
 */
public class JPBase {
    /**
     * 命名空间
     */
    public String ns = "ixrarel";
    /**
     * 协议类型
     */
    public String type = null;

    /**
     * Every packet starts in namespace "ixrarel"; subclasses overwrite ns after super().
     */
    public JPBase() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
