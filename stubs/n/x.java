package n;

import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/** Obfuscated name of OkHttp 3's OkHttpClient: a holder of the real okhttp3.OkHttpClient. */
public class x implements e_2.a_2 {
    public final okhttp3.OkHttpClient real;

    public x() {
        this(new okhttp3.OkHttpClient());
    }

    public x(okhttp3.OkHttpClient real) {
        this.real = real;
    }

    /** newCall(request) */
    @Override
    public e_2 a(aa request) {
        return new e_2(real.newCall(request.real));
    }

    /** dispatcher() */
    public n_2 u() {
        return new n_2(real.dispatcher());
    }

    /** newBuilder() */
    public a_2 z() {
        return new a_2(real.newBuilder());
    }

    /** OkHttpClient.Builder */
    public static final class a_2 {
        public final okhttp3.OkHttpClient.Builder real;

        public a_2() {
            this(new okhttp3.OkHttpClient.Builder());
        }

        a_2(okhttp3.OkHttpClient.Builder real) {
            this.real = real;
        }

        /** dispatcher() */
        public a_2 a(n_2 dispatcher) {
            real.dispatcher(dispatcher.real);
            return this;
        }

        /** proxy() */
        public a_2 a(Proxy proxy) {
            real.proxy(proxy);
            return this;
        }

        /** proxySelector() */
        public a_2 a(ProxySelector proxySelector) {
            real.proxySelector(proxySelector);
            return this;
        }

        /** certificatePinner() */
        public a_2 a(o_2 pinner) {
            real.certificatePinner(pinner.real);
            return this;
        }

        /** connectTimeout() */
        public a_2 a(long timeout, TimeUnit unit) {
            real.connectTimeout(timeout, unit);
            return this;
        }

        /** readTimeout() */
        public a_2 b(long timeout, TimeUnit unit) {
            real.readTimeout(timeout, unit);
            return this;
        }

        /** writeTimeout() */
        public a_2 c(long timeout, TimeUnit unit) {
            real.writeTimeout(timeout, unit);
            return this;
        }

        /** socketFactory() */
        public a_2 a(SocketFactory factory) {
            real.socketFactory(factory);
            return this;
        }

        /** sslSocketFactory(factory) */
        @SuppressWarnings("deprecation")
        public a_2 a(SSLSocketFactory factory) {
            real.sslSocketFactory(factory);
            return this;
        }

        /** sslSocketFactory(factory, trustManager) */
        public a_2 a(SSLSocketFactory factory, X509TrustManager trustManager) {
            if (trustManager == null) return a(factory);
            real.sslSocketFactory(factory, trustManager);
            return this;
        }

        /** hostnameVerifier() */
        public a_2 a(HostnameVerifier verifier) {
            real.hostnameVerifier(verifier);
            return this;
        }

        /** cache() */
        public a_2 a(c_2 cache) {
            real.cache(cache == null ? null : cache.real);
            return this;
        }

        /** cookieJar() */
        public a_2 a(final m_2 jar) {
            real.cookieJar(new okhttp3.CookieJar() {
                @Override
                public void saveFromResponse(okhttp3.HttpUrl url, List<okhttp3.Cookie> cookies) {
                    List<l_2> list = new ArrayList<>();
                    for (okhttp3.Cookie c : cookies) list.add(new l_2(c));
                    jar.a(new t_2(url), list);
                }

                @Override
                public List<okhttp3.Cookie> loadForRequest(okhttp3.HttpUrl url) {
                    List<okhttp3.Cookie> list = new ArrayList<>();
                    List<l_2> cookies = jar.a(new t_2(url));
                    if (cookies != null) for (l_2 c : cookies) list.add(c.real);
                    return list;
                }
            });
            return this;
        }

        /** authenticator() */
        public a_2 a(final b_2 authenticator) {
            real.authenticator((route, response) -> {
                aa next = authenticator.a(route == null ? null : new ae(route), new ac(response));
                return next == null ? null : next.real;
            });
            return this;
        }

        /** protocols() */
        public a_2 a(List<y> protocols) {
            List<okhttp3.Protocol> list = new ArrayList<>();
            for (y p : protocols) list.add(p.real);
            real.protocols(list);
            return this;
        }

        /** retryOnConnectionFailure() */
        public a_2 a(boolean retry) {
            real.retryOnConnectionFailure(retry);
            return this;
        }

        /** addInterceptor() */
        public a_2 a(okhttp3.Interceptor interceptor) {
            real.addInterceptor(interceptor);
            return this;
        }

        /** addNetworkInterceptor() */
        public a_2 b(okhttp3.Interceptor interceptor) {
            real.addNetworkInterceptor(interceptor);
            return this;
        }

        /** dns() */
        public a_2 a(okhttp3.Dns dns) {
            real.dns(dns);
            return this;
        }

        /** build() */
        public x a() {
            return new x(real.build());
        }
    }
}
