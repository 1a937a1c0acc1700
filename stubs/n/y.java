package n;

/** Obfuscated name of OkHttp 3's Protocol. */
public enum y {
    HTTP_1_0(okhttp3.Protocol.HTTP_1_0), HTTP_1_1(okhttp3.Protocol.HTTP_1_1), HTTP_2(okhttp3.Protocol.HTTP_2);

    public final okhttp3.Protocol real;

    y(okhttp3.Protocol real) {
        this.real = real;
    }

    static y of(okhttp3.Protocol p) {
        for (y v : values()) if (v.real == p) return v;
        return null;
    }
}
