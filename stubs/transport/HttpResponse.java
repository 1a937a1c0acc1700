package transport;

/**
 * Stand-in ("transport" names): an HTTP response, handing on to OkHttp's Response.
 */
public final class HttpResponse {
    private final okhttp3.Response real;

    HttpResponse(okhttp3.Response real) {
        this.real = real;
    }

    public int code() {
        return real.code();
    }

    public okhttp3.Headers headers() {
        return real.headers();
    }

    public okhttp3.ResponseBody body() {
        return real.body();
    }
}
