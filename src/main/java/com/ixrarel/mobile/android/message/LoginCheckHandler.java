/*
 * Login-check listener that only stores the EventQueue given to its constructor and keeps no other
 * state.
 */
package com.ixrarel.mobile.android.message;

import com.ixrarel.mobile.android.eventqueue.EventQueue;
import com.ixrarel.mobile.android.logincheck.model.LoginCheckListener;

public class LoginCheckHandler implements LoginCheckListener {
    private EventQueue eventQueue = null;

    public LoginCheckHandler(EventQueue event) {
        eventQueue = event;
    }
}
