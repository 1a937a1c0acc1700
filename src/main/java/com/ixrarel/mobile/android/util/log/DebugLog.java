package com.ixrarel.mobile.android.util.log;

/**
 * The debug lines of the service and the screens: written through Logger at debug level
 * ({@link Logger} takes the same message forms).
 */
public final class DebugLog {

    private DebugLog() {
    }

    public static void log(Object first, Object... rest) {
        Logger.debug(first, rest);
    }

    public static void info(Object first, Object... rest) {
        Logger.debug(first, rest);
    }

    public static void d(Object first, Object... rest) {
        Logger.debug(first, rest);
    }

    public static void debug(Object first, Object... rest) {
        Logger.debug(first, rest);
    }

    public static void record(Object first, Object... rest) {
        Logger.debug(first, rest);
    }
}
