/*
 * Abstract HTTP result implementing Response, exposing the originating request, a success flag,
 * the status code, a body of type R and the body as a stream or reader; HttpProcessor.doExecute
 * returns one.
 */
package com.ixrarel.mobile.net.http;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.request.Response;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Http response result
 */
public abstract class HttpResponse<R> implements Response {

    public HttpResponse() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract HttpRequest getRequest();

    public abstract boolean isSuccessful();

    public abstract int getCode();

    public abstract R getBody();

    public abstract InputStream getStream() throws IOException;

    public abstract Reader getReader() throws IOException;
}
