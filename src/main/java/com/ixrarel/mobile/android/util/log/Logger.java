package com.ixrarel.mobile.android.util.log;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * The app's one log. Callers name it under many packages (common.log, ac.log, base.log, core.log,
 * log.core, log.util ...): all of them point here. A call is either (message, args...) with a
 * String.format pattern, (tag, message, args...) or (throwable); a Throwable among the arguments is
 * written with its stack trace; a LogContext in front names the traced job as the tag. Lines go to
 * Logcat (android.util.Log) when logConsole is set, and to logs/app.log under the files directory
 * when logFile is set and init has been called.
 */
public class Logger {

    public static final String TAG = "Ixrarel";

    /** Set from MapConfig by the Application. */
    public static boolean logConsole = true;

    public static boolean logFile = false;

    private static volatile java.io.File file;

    /** Only for the logs that extend this one (push's PushLog). */
    protected Logger() {
    }

    public static void init(Context context) {
        java.io.File dir = new java.io.File(context.getFilesDir(), "logs");
        if (dir.isDirectory() || dir.mkdirs()) {
            file = new java.io.File(dir, "app.log");
        }
    }

    /**
     * An appending writer on the named file beside app.log, for the logs that keep their own file
     * (push_conn_log.txt); null when no file is written (logFile off, init not called, or the file
     * can't be opened). The caller closes it.
     */
    protected static java.io.FileWriter getLogFileWriter(String fileName) {
        java.io.File f = file;
        if (!logFile || f == null) {
            return null;
        }
        try {
            return new java.io.FileWriter(new java.io.File(f.getParentFile(), fileName), true);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    // ---- trace contexts ----

    public static LogContext begin(String module, String action, boolean enabled) {
        return new LogContext(module, action, enabled);
    }

    public static LogContext createContext(String module, String action, boolean enabled) {
        return begin(module, action, enabled);
    }

    public static LogContext buildTrace(String module, String action, boolean enabled) {
        return begin(module, action, enabled);
    }

    public static LogContext newContext(String action) {
        return begin(TAG, action, true);
    }

    public static LogContext tag(String action) {
        return newContext(action);
    }

    public static LogContext get(String action) {
        return newContext(action);
    }

    public static LogContext getTraceTag(String action) {
        return newContext(action);
    }

    public static LogContext createTrace(String action) {
        return newContext(action);
    }

    public static LogContext createListener(String action) {
        return newContext(action);
    }

    public static LogContext getLogger(String action) {
        return newContext(action);
    }

    // ---- verbose ----

    public static void verbose(Object first, Object... rest) {
        write(Log.VERBOSE, first, rest);
    }

    public static void trace(Object first, Object... rest) {
        write(Log.VERBOSE, first, rest);
    }

    public static void logElement(Object first, Object... rest) {
        write(Log.VERBOSE, first, rest);
    }

    // ---- debug ----

    public static void debug(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void d(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void logDebug(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void debugTag(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void debugFormat(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void logTag(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void logWithTag(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void print(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void printf(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    public static void ui(Object first, Object... rest) {
        write(Log.DEBUG, first, rest);
    }

    // ---- info ----

    public static void log(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void info(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void i(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void logInfo(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void logFormat(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void logFormatted(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void logMessage(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void message(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    public static void write(Object first, Object... rest) {
        write(Log.INFO, first, rest);
    }

    // ---- warn ----

    public static void warn(Object first, Object... rest) {
        write(Log.WARN, first, rest);
    }

    public static void logWarning(Object first, Object... rest) {
        write(Log.WARN, first, rest);
    }

    // ---- error ----

    public static void error(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void e(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void f(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void errorf(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void errorTag(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void writeError(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void logError(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void printError(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void exception(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void logException(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void printException(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void logThrowable(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    public static void printThrowable(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    /** A crash's stack trace: always written, to the file too when one is set. */
    public static void recordCrash(Object first, Object... rest) {
        write(Log.ERROR, first, rest);
    }

    // ---- writing ----

    private static void write(int level, Object first, Object[] rest) {
        if (rest == null) {
            rest = new Object[0];
        }
        String tag = TAG;
        Object msg = first;
        Object[] args = rest;
        if (first instanceof LogContext) {
            tag = first.toString();
            msg = rest.length > 0 ? rest[0] : "";
            args = Arrays.copyOfRange(rest, Math.min(1, rest.length), rest.length);
        } else if (first instanceof Class) {
            tag = ((Class<?>) first).getSimpleName();
            msg = rest.length > 0 ? rest[0] : "";
            args = Arrays.copyOfRange(rest, Math.min(1, rest.length), rest.length);
        } else if (first instanceof String && rest.length > 0 && rest[0] instanceof String
                && isTag((String) first)) {
            tag = (String) first;
            msg = rest[0];
            args = Arrays.copyOfRange(rest, 1, rest.length);
        }
        if (args.length == 1 && args[0] instanceof Object[]) {
            // the callers that hand their arguments over as one array: log(context, format, new Object[]{...})
            args = (Object[]) args[0];
        }
        Throwable thrown = null;
        if (msg instanceof Throwable) {
            thrown = (Throwable) msg;
            msg = thrown.toString();
        } else if (args.length > 0 && args[args.length - 1] instanceof Throwable) {
            thrown = (Throwable) args[args.length - 1];
        }
        String text = format(String.valueOf(msg), args);
        if (thrown != null) {
            text = text + "\n" + Log.getStackTraceString(thrown);
        }
        if (logConsole) {
            Log.println(level, tag, text);
        }
        java.io.File f = file;
        if (logFile && f != null) {
            try (java.io.FileWriter w = new java.io.FileWriter(f, true)) {
                w.write(System.currentTimeMillis() + " " + tag + " " + text + "\n");
            } catch (java.io.IOException ignored) {
                // the log must never break its caller
            }
        }
    }

    /** A tag is one word with no format pattern in it: "MUChannel", "UNZIP", "JG_HTTP_DNS". */
    private static boolean isTag(String s) {
        return !s.isEmpty() && s.length() <= 64 && s.indexOf('%') < 0 && s.indexOf(' ') < 0
                && s.indexOf(':') < 0 && s.indexOf('=') < 0;
    }

    private static String format(String msg, Object[] args) {
        if (args.length == 0) {
            return msg;
        }
        if (msg.indexOf('%') >= 0) {
            try {
                return String.format(msg, args);
            } catch (IllegalFormatException ignored) {
                // falls through to the plain form
            }
        }
        StringBuilder sb = new StringBuilder(msg);
        for (Object a : args) {
            if (!(a instanceof Throwable)) {
                sb.append(' ').append(a);
            }
        }
        return sb.toString();
    }
}
