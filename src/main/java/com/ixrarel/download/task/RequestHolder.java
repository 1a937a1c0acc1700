/*
 * Holds one task's parameter value, tag and type code. Each setter returns the same holder, so
 * calls can be chained. The type stays 0 until it is set.
 */
package com.ixrarel.download.task;

import cn.dalderel.nuwa.Hack;

public class RequestHolder<T> {

    // 任务参数值
    T value;
    // 任务标识
    String tag;
    // 任务类型
    int type = 0;

    public RequestHolder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public T getValue() {
        return value;
    }

    public RequestHolder setValue(T value) {
        this.value = value;
        return this;
    }

    public RequestHolder setType(int type) {
        this.type = type;
        return this;
    }

    public RequestHolder setTag(String tag) {
        this.tag = tag;
        return this;
    }
}
