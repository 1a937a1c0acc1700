package transport;

/**
 * Stand-in ("transport" names): a form body, handing on to OkHttp's FormBody.
 */
public final class Receiver extends RequestContent {
    Receiver(okhttp3.FormBody real) {
        super(real);
    }

    public static class Builder {
        private final okhttp3.FormBody.Builder real = new okhttp3.FormBody.Builder();

        public Builder add(String name, String value) {
            real.add(name, value);
            return this;
        }

        public Receiver build() {
            return new Receiver(real.build());
        }
    }
}
