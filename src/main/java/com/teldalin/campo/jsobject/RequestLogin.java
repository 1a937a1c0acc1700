/*
 * Holds login name and password strings, both null by default, and a res value that starts as mga.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

public class RequestLogin {
    public String loginname = null;
    public String pw = null;
    public String res = "mga";

    public RequestLogin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
