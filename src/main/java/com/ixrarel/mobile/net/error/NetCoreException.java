/*
 * Runtime exception that carries an int code beside its message; HttpProcessor raises one with
 * code -1 when no decoded value exists for a callback's type.
 */
package com.ixrarel.mobile.net.error;

import cn.dalderel.nuwa.Hack;

/**
 * NetCoreException, a runtime exception carrying an error code.
 */
public class NetCoreException extends RuntimeException {

    private int code;

    public NetCoreException(int code, String message) {
        super(message);
        this.code = code;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // Code 404 with message "x" prints as NetCoreException{code=404} x; a null message appends
        // the text null.
        return "NetCoreException{" +
                "code=" + code +
                "} " + super.getMessage();
    }
}
