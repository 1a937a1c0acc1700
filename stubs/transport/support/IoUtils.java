package transport.support;

import java.io.Closeable;

/**
 * Stand-in ("transport" names): closing without errors, handing on to OkHttp's Util.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        okhttp3.internal.Util.closeQuietly(closeable);
    }
}
