package n;

import java.net.URI;

/** Obfuscated name of OkHttp 3's HttpUrl: a holder of the real okhttp3.HttpUrl. */
public final class t_2 {
    public final okhttp3.HttpUrl real;

    public t_2(okhttp3.HttpUrl real) {
        this.real = real;
    }

    /** HttpUrl.parse(url); null when it is no http(s) URL. */
    public static t_2 f(String url) {
        okhttp3.HttpUrl u = okhttp3.HttpUrl.parse(url);
        return u == null ? null : new t_2(u);
    }

    /** url() */
    public java.net.URL a() {
        return real.url();
    }

    /** uri() */
    public URI b() {
        return real.uri();
    }

    /** queryParameter(name) */
    public String c(String name) {
        return real.queryParameter(name);
    }

    /** scheme() */
    public String c() {
        return real.scheme();
    }

    /** host() */
    public String f() {
        return real.host();
    }

    /** port() */
    public int g() {
        return real.port();
    }

    /** encodedPath() */
    public String h() {
        return real.encodedPath();
    }

    /** query() */
    public String m() {
        return real.query();
    }

    /** newBuilder() */
    public a_2 p() {
        return new a_2(real.newBuilder());
    }

    @Override
    public String toString() {
        return real.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof t_2 && ((t_2) o).real.equals(real);
    }

    @Override
    public int hashCode() {
        return real.hashCode();
    }

    /** HttpUrl.Builder */
    public static final class a_2 {
        final okhttp3.HttpUrl.Builder real;

        public a_2() {
            this(new okhttp3.HttpUrl.Builder());
        }

        a_2(okhttp3.HttpUrl.Builder real) {
            this.real = real;
        }

        /** scheme() */
        public a_2 a(String scheme) {
            real.scheme(scheme);
            return this;
        }

        /** addQueryParameter(name, value) */
        public a_2 a(String name, String value) {
            real.addQueryParameter(name, value);
            return this;
        }

        /** host() */
        public a_2 b(String host) {
            real.host(host);
            return this;
        }

        /** setQueryParameter(name, value) */
        public a_2 c(String name, String value) {
            real.setQueryParameter(name, value);
            return this;
        }

        /** removeAllQueryParameters(name) */
        public a_2 g(String name) {
            real.removeAllQueryParameters(name);
            return this;
        }

        /** build() */
        public t_2 c() {
            return new t_2(real.build());
        }
    }
}
