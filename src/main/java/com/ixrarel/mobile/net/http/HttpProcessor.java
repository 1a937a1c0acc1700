/*
 * Turns requests into HttpResponses through subclass hooks, and both the synchronous and
 * asynchronous paths run the session's inbound filters on the response before handing back a typed
 * value. Typed values are taken by request from the session's processor, cast to ResponseCache,
 * which keeps whatever its onResponse receives. A session used here must therefore hold a
 * ResponseCache as its processor, as HttpSession sets up in its constructor.
 */
package com.ixrarel.mobile.net.http;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.net.error.NetCoreException;
import com.ixrarel.mobile.net.executor.BaseExecutor;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.Response;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.session.Session2;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;

/**
 * The base processor class
 */
public abstract class HttpProcessor extends BaseExecutor {
    protected HttpConfig config;

    public HttpProcessor(ExecutorService executorService, HttpConfig config) {
        super(executorService);
        this.config = config;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public <T> void execute2(final Session2 session, final Request request,
                             final ResponseCallback<T> callback) {
        // The cast throws ClassCastException for any Request that is not an HttpRequest.
        final HttpRequest httpRequest = (HttpRequest)request;
        sendAsync(httpRequest, new ResponseCallback<Response>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onError(Exception e) {
                // Filters see the failure before the caller's callback does.
                session.getFilterChain().fireException(request, e);
                callback.onError(e);
            }

            @Override
            public void onSuccess(Response value) throws IOException {
                // The callback's type argument, as IoUtils resolves it, becomes the request's
                // response type before fireInbound, so inbound filters already see it on the
                // request.
                Type type = IoUtils.getGenericArgument(ResponseCallback.class, callback);
                httpRequest.setResponseType(type);
                session.getFilterChain().fireInbound(request, value);

                // A callback typed with Response or a subtype such as HttpResponse gets the raw
                // response; any other type, including a parameterized one like List<String>, is
                // read from the cache.
                if (type instanceof Class
                        && Response.class.isAssignableFrom((Class) type)) {
                    callback.onSuccess((T) value);
                } else {
                    // fetch removes the entry, so each stored result is delivered once;
                    // Object.class as the hint accepts any stored value.
                    Object result = ((ResponseCache) session.getProcessor()).fetch(request,
                            Object.class);
                    if (result == null) {
                        // Reached when the cache holds nothing for this request, so the caller
                        // still gets exactly one callback.
                        callback.onError(new NetCoreException(-1, "Did you set a decoder for class " + type));
                    } else {
                        callback.onSuccess((T) result);
                    }
                }
            }
        });
    }

    @Override
    public void execute(Session2 session, Request request) throws Exception {
        if(!(request instanceof  HttpRequest)) {
            throw new UnsupportedOperationException("unsupported operation, use execute(session,request,retType)");
        }
        // Runs the typed path with Response.class and drops the fetched value; execute returns
        // nothing.
        executeTyped(session, (HttpRequest)request, Response.class);
    }

    // sync
    public <T> T executeTyped(Session2 session, HttpRequest request, Class<T> responseClass)  throws Exception {
        // A response type set earlier, for example by an async callback, is kept; otherwise
        // responseClass becomes the response type.
        if(request.getResponseType() == null) {
            request.setResponseType(responseClass);
        } else if(!Response.class.isAssignableFrom((Class<?>) responseClass)) {
            // a response type already set must be the requested class itself
            Type rp = request.getResponseType();
            // Only reached when responseClass is not a Response subtype; with String.class already
            // set, asking for Integer.class throws, while asking for String.class passes.
            if(rp instanceof Class) {
                if(rp != responseClass) {
                    throw new IllegalArgumentException("clazz:" + responseClass);
                }
            } else if(rp instanceof ParameterizedType) {
                // For List<String> the raw type is List, so responseClass List.class passes and
                // ArrayList.class throws.
                Type child = ((ParameterizedType)rp).getRawType();
                // Compares the raw class of the parameterized type with responseClass.
                if (child instanceof Class&& child != responseClass) {
                    throw new IllegalArgumentException("raw class:" + responseClass);
                }
            }
        }

        try {
            // doExecute is the subclass hook that performs the blocking call and returns the
            // response.
            HttpResponse response = doExecute(request);
            session.getFilterChain().fireInbound(request, response);
            // The typed result comes from the cache, not from the response object; it is null when
            // nothing was stored for this request.
            return ((ResponseCache) session.getProcessor()).fetch(request, responseClass);
        } catch (Exception e){
            throw e;
        }
    }

    public HttpConfig getConfig() {
        return config;
    }

    /**
     * Builds a processor for a given config; DefaultHttpSession reaches this through its current
     * processor.
     */
    protected abstract HttpProcessor createProcessor(HttpConfig config);

    protected abstract HttpResponse doExecute(HttpRequest request) throws Exception;

    /**
     * HttpSession.enqueue hands the request here after running outbound filters.
     */
    public abstract Job createJob(HttpRequest request);

    /**
     * execute2 relies on this calling onSuccess or onError on its adapter; otherwise the caller's
     * callback is never invoked.
     */
    protected abstract void sendAsync(HttpRequest request, ResponseCallback<Response> callback);
}
