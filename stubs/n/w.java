package n;

/** Obfuscated name of OkHttp 3's MultipartBody: a request body handing on to the real one. */
public final class w extends ab {
    /** MultipartBody.FORM */
    public static final v e = new v(okhttp3.MultipartBody.FORM);

    public final okhttp3.MultipartBody real;

    w(okhttp3.MultipartBody real) {
        this.real = real;
    }

    @Override
    public v a() {
        return new v(real.contentType());
    }

    @Override
    public long b() throws java.io.IOException {
        return real.contentLength();
    }

    @Override
    public void a(o.d_2 sink) throws java.io.IOException {
        real.writeTo(sink.real);
    }

    /** MultipartBody.Builder */
    public static final class a_2 {
        final okhttp3.MultipartBody.Builder real = new okhttp3.MultipartBody.Builder();

        /** setType(type) */
        public a_2 a(v type) {
            real.setType(type.real);
            return this;
        }

        /** addFormDataPart(name, value) */
        public a_2 a(String name, String value) {
            real.addFormDataPart(name, value);
            return this;
        }

        /** addFormDataPart(name, filename, body) */
        public a_2 a(String name, String filename, ab body) {
            real.addFormDataPart(name, filename, body);
            return this;
        }

        /** addPart(part) */
        public a_2 a(b_2 part) {
            real.addPart(part.real);
            return this;
        }

        /** build() */
        public w a() {
            return new w(real.build());
        }
    }

    /** MultipartBody.Part */
    public static final class b_2 {
        public final okhttp3.MultipartBody.Part real;

        b_2(okhttp3.MultipartBody.Part real) {
            this.real = real;
        }

        /** Part.createFormData(name, filename, body) */
        public static b_2 a(String name, String filename, ab body) {
            return new b_2(okhttp3.MultipartBody.Part.createFormData(name, filename, body));
        }

        /** Part.createFormData(name, value) */
        public static b_2 a(String name, String value) {
            return new b_2(okhttp3.MultipartBody.Part.createFormData(name, value));
        }
    }
}
