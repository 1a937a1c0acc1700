package n.a;

import java.io.Closeable;

/** Obfuscated name of OkHttp 3's internal Util: closeQuietly(closeable) is a(closeable). */
public final class c_2 {
    private c_2() {
    }

    public static void a(Closeable closeable) {
        okhttp3.internal.Util.closeQuietly(closeable);
    }
}
