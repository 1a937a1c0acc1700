/*
 * Holds a login reply as public fields: a result code defaulting to 0, plus token and user
 * defaulting to null.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 * 登录接口的返回数据
 */
public class ResponseLogin {
    public int code = 0;
    public String token = null;
    public User user = null;

    public ResponseLogin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
