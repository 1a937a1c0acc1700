/*
 * Writes an exception to the DB_EXCEPTION log in two entries: a summary with the tag, function
 * name and message, then the full stack trace captured into a UTF-8 byte buffer.
 */
package com.ixrarel.mobile.android.util2;

import cn.dalderel.nuwa.Hack;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class Logger {

    public Logger() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * exception must be non-null, since its message is read first.
     */
    public static void logError(String tag, String function, Exception exception) {

        com.ixrarel.mobile.android.util.log.Logger.log(
                "DB_EXCEPTION",
                "TAG = %s, Function = %s, Exception message: %s",
                tag,
                function,
                exception.getMessage());

        // Failures while capturing the trace are swallowed; the summary entry is already written.
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            PrintStream ps = new PrintStream(buffer, true, "utf-8");
            exception.printStackTrace(ps);
            String e = new String(buffer.toByteArray());
            com.ixrarel.mobile.android.util.log.Logger.log("DB_EXCEPTION", "Exception callback: " + e);
        } catch (Exception e) {
        }
    }
}
