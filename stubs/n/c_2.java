package n;

import java.io.File;

/** Obfuscated name of OkHttp 3's Cache: a holder of the real okhttp3.Cache. */
public final class c_2 {
    public final okhttp3.Cache real;

    public c_2(File directory, long maxSize) {
        real = new okhttp3.Cache(directory, maxSize);
    }
}
