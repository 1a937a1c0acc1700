package n;

import java.util.List;
import java.util.Map;

/** Obfuscated name of OkHttp 3's Headers: a holder of the real okhttp3.Headers. */
public final class s_2 {
    public final okhttp3.Headers real;

    public s_2(okhttp3.Headers real) {
        this.real = real;
    }

    /** get(name) */
    public String a(String name) {
        return real.get(name);
    }

    /** getDate(name) */
    public java.util.Date b(String name) {
        return real.getDate(name);
    }

    /** toMultimap() */
    public Map<String, List<String>> c() {
        return real.toMultimap();
    }
}
