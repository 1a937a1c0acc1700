package transport;

/**
 * Stand-in ("transport" names): a media type, handing on to OkHttp's MediaType.
 */
public final class ContentType {
    final okhttp3.MediaType real;

    private ContentType(okhttp3.MediaType real) {
        this.real = real;
    }

    /** Null when the text is no media type. */
    public static ContentType parse(String text) {
        okhttp3.MediaType type = okhttp3.MediaType.parse(text);
        return type == null ? null : new ContentType(type);
    }
}
