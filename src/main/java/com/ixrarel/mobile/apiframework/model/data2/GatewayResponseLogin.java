/*
 * Same envelope as GatewayResponseBody, but with value fixed to LoginResponse, so Gson can read it
 * from the class alone without a generic type token.
 */
package com.ixrarel.mobile.apiframework.model.data2;

import com.ixrarel.mobile.apiframework.model.data2.login.LoginResponse;

public class GatewayResponseLogin {
    private LoginResponse value;
    /**
     * As in GatewayResponseBody, code stays -1 when the reply omits it.
     */
    private int code = -1;
    private String msg;
    private String tips;

    public LoginResponse getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "GatewayResponseLogin{" +
                "value=" + value +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }
}
