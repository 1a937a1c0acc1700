package n;

import java.io.Closeable;

/** Obfuscated name of OkHttp 3's Response: a holder of the real okhttp3.Response. */
public final class ac implements Closeable {
    public final okhttp3.Response real;

    public ac(okhttp3.Response real) {
        this.real = real;
    }

    /** request() */
    public aa a() {
        return new aa(real.request());
    }

    /** header(name) */
    public String a(String name) {
        return real.header(name);
    }

    /** header(name, defaultValue) */
    public String a(String name, String defaultValue) {
        return real.header(name, defaultValue);
    }

    /** protocol() */
    public y b() {
        return y.of(real.protocol());
    }

    /** code() */
    public int c() {
        return real.code();
    }

    /** isSuccessful() */
    public boolean d() {
        return real.isSuccessful();
    }

    /** message() */
    public String e() {
        return real.message();
    }

    /** headers() */
    public s_2 g() {
        return new s_2(real.headers());
    }

    /** body() */
    public ad h() {
        return real.body() == null ? null : new ad(real.body());
    }

    /** priorResponse() */
    public ac k() {
        return real.priorResponse() == null ? null : new ac(real.priorResponse());
    }

    @Override
    public void close() {
        real.close();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
