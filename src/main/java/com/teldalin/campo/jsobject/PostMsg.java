/*
 * Holds the string parts of a request described from JavaScript, each null until set; toString
 * renders all six quoted, for logging.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

/**
 * post请求需要的参数
 */
public class PostMsg {
    public String method = null;
    public String url = null;
    public String data = null;
    public String success = null;
    public String error = null;
    public String heads = null;

    public PostMsg() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Null fields are concatenated as the text null inside the quotes, e.g. url='null', so an
        // unset field shows plainly rather than vanishing.
        return "PostMsg{" +
                "method='" + method + '\'' +
                ", url='" + url + '\'' +
                ", data='" + data + '\'' +
                ", success='" + success + '\'' +
                ", error='" + error + '\'' +
                ", heads='" + heads + '\'' +
                '}';
    }
}
