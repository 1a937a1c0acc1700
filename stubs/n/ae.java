package n;

/** Obfuscated name of OkHttp 3's Route: a holder of the real okhttp3.Route. */
public final class ae {
    public final okhttp3.Route real;

    public ae(okhttp3.Route real) {
        this.real = real;
    }
}
