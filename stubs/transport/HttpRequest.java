package transport;

/**
 * Stand-in ("transport" names): an HTTP request, handing on to OkHttp's Request.
 */
public final class HttpRequest {
    final okhttp3.Request real;

    HttpRequest(okhttp3.Request real) {
        this.real = real;
    }

    public static class Builder {
        private final okhttp3.Request.Builder real = new okhttp3.Request.Builder();

        public Builder addHeader(String name, String value) {
            real.addHeader(name, value);
            return this;
        }

        public Builder url(String url) {
            real.url(url);
            return this;
        }

        public Builder post(RequestContent body) {
            real.post(body.real);
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(real.build());
        }
    }
}
