/*
 * Callback that keeps each value passed to onResponse under its request, for HttpProcessor to take
 * out once with fetch.
 */
package com.ixrarel.mobile.net.http;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.callback.Callback;
import com.ixrarel.mobile.net.request.Request;

import java.util.LinkedHashMap;

public abstract class ResponseCache implements Callback {
    private LinkedHashMap<Object, Object> responses = new LinkedHashMap<>(6);

    public ResponseCache() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onError(Request request, Throwable t) {
        t.printStackTrace();
    }

    @Override
    public Object onResponse(Request request, Object value) {
        // A second value for the same request replaces the first.
        responses.put(request, value);
        return value;
    }


    public <T> T fetch(Request request, Class<T> hint) {
        // Removing instead of reading means a second fetch for the same request returns null.
        Object rst = responses.remove(request);
        if(rst == null || !hint.isAssignableFrom(rst.getClass())) {

        }
        return (T)rst;
    }
}
