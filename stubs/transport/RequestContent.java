package transport;

/**
 * Stand-in ("transport" names): a request body, handing on to OkHttp's RequestBody.
 */
public class RequestContent {
    final okhttp3.RequestBody real;

    RequestContent(okhttp3.RequestBody real) {
        this.real = real;
    }

    public static RequestContent create(ContentType type, String content) {
        return new RequestContent(okhttp3.RequestBody.create(type == null ? null : type.real, content));
    }

    public static RequestContent create(ContentType type, byte[] content) {
        return new RequestContent(okhttp3.RequestBody.create(type == null ? null : type.real, content));
    }
}
