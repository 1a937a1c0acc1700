package transport;

import java.io.IOException;
import java.net.ProxySelector;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for an HTTP client library the app names "transport" (no registry serves it under these names): the
 * client, handing on to OkHttp's OkHttpClient.
 */
public class Reconnector {
    final okhttp3.OkHttpClient real;

    Reconnector(okhttp3.OkHttpClient real) {
        this.real = real;
    }

    public Call newCall(HttpRequest request) {
        return new Call(real.newCall(request.real));
    }

    /** One request about to be made. */
    public static class Call {
        private final okhttp3.Call real;

        Call(okhttp3.Call real) {
            this.real = real;
        }

        public HttpResponse execute() throws IOException {
            return new HttpResponse(real.execute());
        }
    }

    public static class Builder {
        private final okhttp3.OkHttpClient.Builder real = new okhttp3.OkHttpClient.Builder();

        public Builder proxySelector(ProxySelector selector) {
            real.proxySelector(selector);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder sslSocketFactory(SSLSocketFactory factory) {
            real.sslSocketFactory(factory);
            return this;
        }

        public Builder sslSocketFactory(SSLSocketFactory factory, X509TrustManager trustManager) {
            real.sslSocketFactory(factory, trustManager);
            return this;
        }

        public Builder addInterceptor(okhttp3.Interceptor interceptor) {
            real.addInterceptor(interceptor);
            return this;
        }

        public Builder hostnameVerifier(HostnameVerifier verifier) {
            real.hostnameVerifier(verifier);
            return this;
        }

        public Reconnector build() {
            return new Reconnector(real.build());
        }
    }
}
