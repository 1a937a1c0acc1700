package httpdns;

import java.io.IOException;
import java.util.List;

/**
 * The HTTP-DNS step of every request of the app's HTTP stack (ApiClient, download ClientHolder): when HTTP DNS is
 * on and holds addresses for the request's host, a plain HTTP request goes to the first of them, with the host kept
 * in the Host header; otherwise (HTTPS included) it goes on as it is.
 */
public class RequestInterceptor implements okhttp3.Interceptor {
    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        okhttp3.Request request = chain.request();
        String host = request.url().host();
        HostCacheEntry entry = HttpDnsManager.Companion.isUsable() ? HttpDnsManager.Companion.getCacheEntry(host) : null;
        List<String> addresses = entry == null ? null : entry.getAddresses();
        if (request.isHttps() || addresses == null || addresses.isEmpty() || addresses.get(0).equals(host)) {
            return chain.proceed(request);
        }
        okhttp3.HttpUrl url = request.url().newBuilder().host(addresses.get(0)).build();
        return chain.proceed(request.newBuilder().url(url).header("Host", host).build());
    }
}
