/*
 * A filter that attaches progress listeners, taken from the request, to both directions of an HTTP
 * exchange. Outbound, a request whose method permits a body gets that body wrapped, so that writes
 * report upload progress. Inbound, an HTTP response is wrapped so that reads report download
 * progress. Messages of any other kind pass through unchanged.
 */
package com.ixrarel.mobile.net.progress;

import com.ixrarel.mobile.filter.Filter;
import com.ixrarel.mobile.filter.PassThroughFilter;
import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;
import com.ixrarel.mobile.net.http.HttpMethod;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;

public class ProgressInterceptor extends PassThroughFilter{

    @Override
    public void filterInbound(Filter.FilterContext ctx, Session2 session, Request request, Object message) throws Exception {
        // A response that is already wrapped is passed on as it is, so a second pass through this
        // filter does not count the same bytes twice.
        if(message instanceof HttpResponse && !(message instanceof ProgressResponseBody)){//monitor response

            // The download listener watches the response.
            ProgressListener listener = ((HttpRequest)request).getResponseBody();

            HttpResponse response = (HttpResponse)message;

            // Without a listener, the original response goes on unwrapped.
            ctx.fireInbound(session,request,listener!=null?new ProgressResponseBody(response,listener):response);

        }else{
            ctx.fireInbound(session,request,message);
        }
    }

    @Override
    public void filterOutbound(Filter.FilterContext ctx, Object message, Session2 session) throws Exception {
        //monitor request

        HttpRequest request = (HttpRequest)message;

        // Every outbound message is cast to HttpRequest, so any other type throws
        // ClassCastException. Methods that permit no body, such as GET, are forwarded untouched.
        if(HttpMethod.permitsRequestBody(request.getMethod().name())){
            // The upload listener watches the request body.
            ProgressListener listener = request.getRequestBody();
            if(listener!=null){
                // setBody changes the request in place, so the wrapped body is already set when
                // the request is fired on.
                request.setBody(new ProgressRequestBody(request.getBody(),listener));
            }
        }

        ctx.fireOutbound(message,session);

    }
}
