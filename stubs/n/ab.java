package n;

import java.io.File;
import java.io.IOException;

/**
 * Obfuscated name of OkHttp 3's RequestBody. Callers extend it (a() contentType, b() contentLength, a(sink) writeTo);
 * it is a real okhttp3.RequestBody, so it is handed on as it is.
 */
public abstract class ab extends RequestBody {

    /** contentType() */
    public abstract v a();

    /** contentLength() */
    public long b() throws IOException {
        return -1;
    }

    /** writeTo(sink) */
    public abstract void a(o.d_2 sink) throws IOException;

    @Override
    public final okhttp3.MediaType contentType() {
        v type = a();
        return type == null ? null : type.real;
    }

    @Override
    public final long contentLength() throws IOException {
        return b();
    }

    @Override
    public final void writeTo(okio.BufferedSink sink) throws IOException {
        a(new o.d_2(sink));
    }

    static okhttp3.RequestBody real(ab body) {
        return body;
    }

    /** Wraps a real body. */
    public static ab of(final okhttp3.RequestBody body) {
        if (body == null || body instanceof ab) return (ab) body;
        return new ab() {
            @Override
            public v a() {
                return v.of(body.contentType());
            }

            @Override
            public long b() throws IOException {
                return body.contentLength();
            }

            @Override
            public void a(o.d_2 sink) throws IOException {
                body.writeTo(sink.real);
            }
        };
    }

    /** create(type, String) */
    public static ab a(v type, String content) {
        return of(okhttp3.RequestBody.create(type == null ? null : type.real, content));
    }

    /** create(type, byte[]) */
    public static ab a(v type, byte[] content) {
        return of(okhttp3.RequestBody.create(type == null ? null : type.real, content));
    }

    /** create(type, File) */
    public static ab a(v type, File file) {
        return of(okhttp3.RequestBody.create(type == null ? null : type.real, file));
    }
}
