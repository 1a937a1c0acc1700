/*
 * Generic envelope for a response: a numeric code, two string tags and a payload of type T. Only
 * code and value have getters; ns and type are seen only through toString.
 */
package com.ixrarel.mobile.apiframework.model;

import cn.dalderel.nuwa.Hack;

import java.io.Serializable;

public class BaseResult<T> implements Serializable {
    private int    code;
    private String ns;
    private String type;
    private T      value;

    public BaseResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getCode() {
        return code;
    }

    public T getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "BaseResult{" +
                "code=" + code +
                ", ns='" + ns + '\'' +
                ", type='" + type + '\'' +
                ", value=" + value +
                '}';
    }
}
