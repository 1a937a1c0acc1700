/*
 * Sends attendance analytics events through StatAgent, taking the uid and cid from the current
 * token. reportSignClose sends a close click event that carries the account id. The three public
 * sign helpers all funnel into reportEventType, which maps an int code to an event name and sends
 * a sign-entrance event with the current tab name. Nothing is sent while the token is null or
 * empty.
 */
package com.ralmetro.util;

import android.text.TextUtils;

import com.ixrarel.attendance2.AttendanceUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

public class AttendanceStats {

    /**
     * A token without @ gives a uid equal to the whole token and a null cid. A token like a@b@c
     * gives uid a and cid b, and c is dropped. The event is sent as type 7, with param1 fixed at
     * 126.
     */
    public static void reportSignClose() {
        if (TextUtils.isEmpty(AttendanceUtils.currentToken)) {
            return;
        }
        // Token has the form "uid@cid".
        String[] items = AttendanceUtils.currentToken.split("@");
        String uid = null;
        String cid = null;
        if (items.length > 0) {
            uid = items[0];
        }
        if (items.length > 1) {
            cid = items[1];
        }
        // The login user must be set here, or building the account id throws.
        StatAgent.onEvent((byte) 7, new EventParams().put("aid"
                , String.valueOf((ApiSession.getInstance().getAccountId())))
                .put("uid", uid)
                .put("cid", cid)
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "channel")
                .put("event_id", "close")
                .put("event_entrance", "app")
                .put("action_tag", "click")
                .put("event_param1", 126)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    public static void reportSignIn() {
        reportEventType(0);
    }

    public static void reportSignOut() {
        reportEventType(1);
    }

    public static void reportPosition() {
        reportEventType(2);
    }

    /**
     * Codes 0, 1 and 2 map to sign_in, sign_out and report_position; any other code leaves the
     * event id null and is still sent. The name is resolved before the token check, but it goes
     * unused when the token is empty.
     */
    private static void reportEventType(int type) {
        String event = null;
        switch (type) {
            case 0:
                event = "sign_in";
                break;
            case 1:
                event = "sign_out";
                break;
            case 2:
                event = "report_position";
                break;
        }
        if (TextUtils.isEmpty(AttendanceUtils.currentToken)) {
            return;
        }
        String[] items = AttendanceUtils.currentToken.split("@");
        String uid = null;
        String cid = null;
        if (items.length > 0) {
            uid = items[0];
        }
        if (items.length > 1) {
            cid = items[1];
        }
        // Event 8 carries no account id, unlike reportSignClose, and puts the current tab name in
        // param1.
        StatAgent.onEvent((byte) 8, new EventParams()
                .put("cid", cid)
                .put("uid", uid)
                .put("event_stamp", StatAgent.getTimestamp())
                .put("product_tag", "event_126")
                .put("event_id", event)
                .put("event_entrance", "sign")
                .put("action_tag", "click")
                .put("event_param1", StatAgent.TabNameProvider.getTabName())
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }
}
