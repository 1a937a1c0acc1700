/*
 * Receive-side counterpart of JPBase that holds only ns, which starts null rather than a default
 * namespace.
 */
package com.ixrarel.protocol;

import cn.dalderel.nuwa.Hack;

/**
 * {@link JPBase} 的反序列化实体
 * <p>
 */
public class JPBase_RT {
    /**
     * 命名空间
     */
    public String ns;

    public JPBase_RT() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
