package httpdns;

import java.io.IOException;

/**
 * The HTTP-DNS step of every request of the app's HTTP stack (ApiClient, download ClientHolder). Host rewriting
 * needs HttpDnsManager's cache, which is not in the build yet; until then the request goes on as it is, resolved
 * by the system's DNS.
 */
public class RequestInterceptor implements okhttp3.Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
