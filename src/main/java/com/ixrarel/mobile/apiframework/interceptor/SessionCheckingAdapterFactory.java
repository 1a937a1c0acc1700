/*
 * Specializes CheckingCallAdapterFactory for a GatewayResponseBody with code 1006. shouldHandle
 * then calls the logged-in user's session listener onSessionInvalid and returns true, which lets
 * the base class ask the checker and possibly re-send the call.
 */
package com.ixrarel.mobile.apiframework.interceptor;

import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.apiframework.model.data2.GatewayResponseBody;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class SessionCheckingAdapterFactory extends CheckingCallAdapterFactory{

    public SessionCheckingAdapterFactory(RxJavaCallAdapterFactory delegate) {
        super(delegate);
    }

    @Override
    public boolean shouldHandle(Object result) {
        boolean shouldHandle = (result != null)
                && (result instanceof GatewayResponseBody)
                && (((GatewayResponseBody) result).getCode() == 1006);
        // The listener fires inside shouldHandle, before the checker runs, and it fires for every
        // matching value, even when the checker later declines.
        if (shouldHandle) {
            ApiSession.getLoginUser().sessionListener.onSessionInvalid();
        }
        return shouldHandle;
    }
}
