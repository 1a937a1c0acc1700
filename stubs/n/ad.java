package n;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/** Obfuscated name of OkHttp 3's ResponseBody: a holder of the real okhttp3.ResponseBody. */
public final class ad implements Closeable {
    public final okhttp3.ResponseBody real;

    public ad(okhttp3.ResponseBody real) {
        this.real = real;
    }

    /** contentType() */
    public v a() {
        return v.of(real.contentType());
    }

    /** contentLength() */
    public long b() {
        return real.contentLength();
    }

    /** source() */
    public o.e_2 c() {
        return new o.e_2(real.source());
    }

    /** byteStream() */
    public InputStream d() {
        return real.byteStream();
    }

    /** charStream() */
    public Reader e() {
        return real.charStream();
    }

    /** string() */
    public String f() throws IOException {
        return real.string();
    }

    /** bytes() */
    public byte[] g() throws IOException {
        return real.bytes();
    }

    @Override
    public void close() {
        real.close();
    }
}
