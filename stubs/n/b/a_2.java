package n.b;

import java.io.IOException;

/**
 * Obfuscated name of OkHttp 3's HttpLoggingInterceptor (okhttp3.logging): an interceptor handing on to the real one.
 */
public final class a_2 implements okhttp3.Interceptor {
    private final okhttp3.logging.HttpLoggingInterceptor real;

    public a_2() {
        real = new okhttp3.logging.HttpLoggingInterceptor();
    }

    public a_2(final b_2 logger) {
        real = new okhttp3.logging.HttpLoggingInterceptor(logger::a);
    }

    /** setLevel(level) */
    public a_2 a(a_3 level) {
        real.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        return real.intercept(chain);
    }

    /** HttpLoggingInterceptor.Level */
    public enum a_3 {
        NONE, BASIC, HEADERS, BODY
    }

    /** HttpLoggingInterceptor.Logger: log(message) is a(message). */
    public interface b_2 {
        void a(String message);
    }
}
