package com.ixrarel.core;

import android.os.Message;

import app.data.MessageWrapper;
import app.event.MessageListener;

import bean.ResponseBean;
import bean.SendDataBean;

import com.ixrarel.mobile.android.json.JsonHelper;

import http.client.ResultCallback;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Takes the HTTP client's answers to the disk's requests into the JSON parser, whose handler dispatches them by the
 * request's type. A failed call is passed on as an error answer carrying the HTTP code.
 */
public class RequestTransport implements ResultCallback, MessageListener {
    private final JsonHelper parser;

    public RequestTransport(JsonHelper parser) {
        this.parser = parser;
    }

    @Override
    public void deliver(SendDataBean request, ResponseBean response) {
        if (response.httpErrorCode == 200 && response.rpsStream != null) {
            parser.parseStream(response.rpsStream, request);
        } else {
            int code = response.httpErrorCode > 0 ? response.httpErrorCode : response.error;
            String error = "{\"request\":\"" + request.type + "\",\"error_code\":\"" + code + "\"}";
            parser.parseStream(new ByteArrayInputStream(error.getBytes(StandardCharsets.UTF_8)), request);
        }
    }

    @Override
    public void onCode(int code) {
    }

    @Override
    public void onMessage(Message msg) {
    }

    @Override
    public void onEvent(SendDataBean data, MessageWrapper message) {
    }
}
