package n;

import java.nio.charset.Charset;

/** Obfuscated name of OkHttp 3's MediaType: a holder of the real okhttp3.MediaType. */
public final class v {
    public final okhttp3.MediaType real;

    public v(okhttp3.MediaType real) {
        this.real = real;
    }

    static v of(okhttp3.MediaType m) {
        return m == null ? null : new v(m);
    }

    /** MediaType.get(string): fails on a malformed one. */
    public static v a(String string) {
        return new v(okhttp3.MediaType.get(string));
    }

    /** MediaType.parse(string): null on a malformed one. */
    public static v b(String string) {
        return of(okhttp3.MediaType.parse(string));
    }

    /** charset(defaultValue) */
    public Charset a(Charset defaultValue) {
        return real.charset(defaultValue);
    }

    /** type() */
    public String a() {
        return real.type();
    }

    /** subtype() */
    public String b() {
        return real.subtype();
    }

    /** charset() */
    public Charset c() {
        return real.charset();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
