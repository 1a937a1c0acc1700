package n;

/** Obfuscated name of OkHttp 3's Cookie: a holder of the real okhttp3.Cookie. */
public final class l_2 {
    public final okhttp3.Cookie real;

    public l_2(okhttp3.Cookie real) {
        this.real = real;
    }

    /** name() */
    public String a() {
        return real.name();
    }

    /** value() */
    public String b() {
        return real.value();
    }

    /** expiresAt() */
    public long c() {
        return real.expiresAt();
    }

    /** domain() */
    public String d() {
        return real.domain();
    }

    /** path() */
    public String e() {
        return real.path();
    }

    /** httpOnly() */
    public boolean f() {
        return real.httpOnly();
    }

    /** secure() */
    public boolean g() {
        return real.secure();
    }

    @Override
    public String toString() {
        return real.toString();
    }

    /** Cookie.Builder */
    public static final class a_2 {
        final okhttp3.Cookie.Builder real = new okhttp3.Cookie.Builder();

        /** name() */
        public a_2 a(String name) {
            real.name(name);
            return this;
        }

        /** value() */
        public a_2 b(String value) {
            real.value(value);
            return this;
        }

        /** domain() */
        public a_2 c(String domain) {
            real.domain(domain);
            return this;
        }

        /** path() */
        public a_2 d(String path) {
            real.path(path);
            return this;
        }

        /** expiresAt() */
        public a_2 a(long expiresAt) {
            real.expiresAt(expiresAt);
            return this;
        }

        /** secure() */
        public a_2 a() {
            real.secure();
            return this;
        }

        /** httpOnly() */
        public a_2 b() {
            real.httpOnly();
            return this;
        }

        /** build() */
        public l_2 c() {
            return new l_2(real.build());
        }
    }
}
