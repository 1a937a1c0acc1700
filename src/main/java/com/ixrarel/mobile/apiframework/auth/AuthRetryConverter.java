/*
 * Builds the resend for an okhttp response. A forced handle call must succeed first; the subclass
 * then adds auth data to the original request, which is returned for sending again.
 */
package com.ixrarel.mobile.apiframework.auth;

import com.ixrarel.mobile.net.http.Converter;
import com.ixrarel.mobile.net.http.HttpRequest;
import com.ixrarel.mobile.net.http.HttpResponse;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;

import java.io.IOException;

import okhttp3.Response;

public abstract class AuthRetryConverter implements Converter {
    private AuthHandler handler;

    public AuthRetryConverter(AuthHandler handler) {
        this.handler = handler;
    }

    public void setHandler(AuthHandler handler) {
        this.handler = handler;
    }

    @Override
    public HttpRequest convert(HttpResponse response) throws IOException {
        if (response instanceof OkHttpResponse && handler != null) {
            // A request that was already repeated is not re-authenticated again
            if (countAttempts((Response) response.getBody()) >= 2) {
                return null;
            }
            // A false result, such as a failed login, ends with null and no resend.
            if (handler.handle(response.getRequest(), true)) {
                HttpRequest request = response.getRequest();
                addAuthHeaders(request);
                return request;
            }
        }
        return null;
    }

    private int countAttempts(Response response) {
        // Any prior response, whether from a redirect or an earlier retry, counts as a second
        // attempt.
        return response.priorResponse() != null ? 2 : 1;
    }

    protected abstract void addAuthHeaders(HttpRequest request);
}
