package n;

/** Obfuscated name of OkHttp 3's Request: a holder of the real okhttp3.Request, with the members the app calls. */
public final class aa {
    public final okhttp3.Request real;

    public aa(okhttp3.Request real) {
        this.real = real;
    }

    public static aa of(okhttp3.Request r) {
        return r == null ? null : new aa(r);
    }

    /** url() */
    public t_2 a() {
        return new t_2(real.url());
    }

    /** header(name) */
    public String a(String name) {
        return real.header(name);
    }

    /** method() */
    public String b() {
        return real.method();
    }

    /** headers() */
    public s_2 c() {
        return new s_2(real.headers());
    }

    /** body() */
    public ab d() {
        return ab.of(real.body());
    }

    /** newBuilder() */
    public a_2 e() {
        return new a_2(real.newBuilder());
    }

    @Override
    public String toString() {
        return real.toString();
    }

    /** Request.Builder */
    public static class a_2 {
        final okhttp3.Request.Builder real;

        public a_2() {
            this(new okhttp3.Request.Builder());
        }

        a_2(okhttp3.Request.Builder real) {
            this.real = real;
        }

        /** url(String) */
        public a_2 a(String url) {
            real.url(url);
            return this;
        }

        /** url(HttpUrl) */
        public a_2 a(t_2 url) {
            real.url(url.real);
            return this;
        }

        /** header(name, value) */
        public a_2 a(String name, String value) {
            real.header(name, value);
            return this;
        }

        /** addHeader(name, value) */
        public a_2 b(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        /** removeHeader(name) */
        public a_2 b(String name) {
            real.removeHeader(name);
            return this;
        }

        /** get() */
        public a_2 a() {
            real.get();
            return this;
        }

        /** head() */
        public a_2 b() {
            real.head();
            return this;
        }

        /** delete() */
        public a_2 c() {
            real.delete();
            return this;
        }

        /** post(body) */
        public a_2 a(ab body) {
            real.post(ab.real(body));
            return this;
        }

        /** put(body) */
        public a_2 c(ab body) {
            real.put(ab.real(body));
            return this;
        }

        /** patch(body) */
        public a_2 d(ab body) {
            real.patch(ab.real(body));
            return this;
        }

        /** method(method, body) */
        public a_2 a(String method, ab body) {
            real.method(method, ab.real(body));
            return this;
        }

        /** tag(tag) */
        public a_2 a(Object tag) {
            real.tag(tag);
            return this;
        }

        /** build() */
        public aa d() {
            return new aa(real.build());
        }
    }
}
