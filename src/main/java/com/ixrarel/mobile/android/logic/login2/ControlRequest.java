/*
 * Holds one control request as the event listener sees it: its kind, the route it took, a numeric
 * code and a log context. The listener reads getType and getCode to choose the reported reason.
 * The route is stored but not read in this class.
 */
package com.ixrarel.mobile.android.logic.login2;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.LogContext;

public class ControlRequest {
    RequestType type;
    Route route;
    /**
     * Returned by getCode. The listener matches it against server codes such as 500500 or 779012.
     */
    int errorCode;
    public LogContext callback;

    public ControlRequest(RequestType type, Route route, int code, LogContext callback) {
        super();
        this.type = type;
        this.route = route;
        this.errorCode = code;
        this.callback = callback;
        // never runs; only references the hot-patch Hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public RequestType getType() {
        return type;
    }

    public int getCode() {
        return errorCode;
    }

    public static enum Route {
        JANUS_TYPE, LOCAL_TYPE, MAINCONTROL_TYPE;

        Route() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public static enum RequestType {
        TYPE_VERIFYACCOUNT, TYPE_SWITCH_SUB_ACCCOUNT, TYPE_GRANTOAUTHTOKEN, TYPE_MAINCONTROL;

        RequestType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

}
