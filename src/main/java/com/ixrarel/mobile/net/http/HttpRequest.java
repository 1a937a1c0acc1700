/*
 * Base request that wraps a library request object of type T, together with the response type a
 * caller wants and a flag marking it as sent. HttpSession sets the flag, HttpProcessor sets or
 * checks the response type, and subclasses supply URL, header, body and parameter access.
 */
package com.ixrarel.mobile.net.http;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.progress.ProgressListener;
import com.ixrarel.mobile.net.request.ValueHolder;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Http request
 */
public abstract class HttpRequest<T> extends ValueHolder<T> {
    private ProgressListener requestBody;
    private ProgressListener responseBody;

    /**
     * Null until HttpProcessor sets it from the caller's class or from the callback's type
     * argument.
     */
    private Type responseType;
    /**
     * Set to true by send, sendAsync and enqueue in HttpSession before the outbound filters run.
     */
    private boolean executed;

    /**
     * The library request this one wraps; subclasses replace it as they change the request.
     */
    protected T rawRequest;

    public HttpRequest(T value) {
        super(value);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * ValueHolder's constructor calls this, so rawRequest is assigned before this class's
     * constructor body runs, and it stays equal to value after every later setValue.
     */
    @Override
    public void setValue(T value) {
        super.setValue(value);
        // rawRequest has no initializer; one would run after super() returns and reset the value
        // assigned here during construction.
        this.rawRequest = value;
    }

    public T getRawRequest() {
        return rawRequest;
    }

    public Type getResponseType() {
        return responseType;
    }

    public void setResponseType(Type responseType) {
        this.responseType = responseType;
    }

    public void setExecuted(boolean executed) {
        this.executed = executed;
    }

    public ProgressListener getRequestBody() {
        return requestBody;
    }

    public ProgressListener getResponseBody() {
        return responseBody;
    }

    public boolean isExecuted() {
        return executed;
    }

    
    public abstract String getUrl();

    public abstract URI getUri();

    public abstract Map<String, List<String>> getHeaders();
    public abstract String getQuery();

    public abstract String getHeader(String key);

    public abstract void setHeader(String key, String value);

    public abstract void setHeaders(Map<String, String> headers);

    public abstract void setBody(RequestBody requestBody);

    public abstract HttpMethod getMethod();

    public abstract String getParameter(String key);

    public abstract void addParameter(String key, String value);

    public abstract void removeParameter(String key);


}
