/*
 * Adds push logging on top of Logger, writing both to Logger or logcat and to files from
 * getLogFileWriter, with push_conn_log.txt as the connection log. writeExceptionLog and writeLog
 * each open a writer, append one "timestamp<TAB>text" entry, flush, and close it in a finally
 * block that swallows close errors, so a failed write never propagates to the caller. logMessage
 * sends a message to both logDebug and logConnection.
 */
package com.ixrarel.push.log;

import android.text.TextUtils;
import android.util.Log;

import com.ixrarel.mobile.android.util.log.Logger;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushLog extends Logger {

    public static void writeExceptionLog(Exception exception) {
        logException(exception);
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        // The Logger report above runs before the null checks, so the exception is still reported
        // when no file writer is available.
        FileWriter fileWriter = getLogFileWriter("push_conn_log.txt");
        if (fileWriter != null && exception != null) {
            try {
                // The stack trace is rendered to a string first so it can be written after a
                // single timestamp; a multi-line trace therefore spans several file lines under
                // one timestamp.
                StringWriter stringWriter = new StringWriter();
                PrintWriter printWriter = new PrintWriter(stringWriter);
                exception.printStackTrace(printWriter);
                String message = stringWriter.toString();
                stringWriter.close();
                printWriter.close();
                fileWriter.append(simpleDateFormat.format(new Date()));
                fileWriter.append("\t");
                fileWriter.append(message);
                fileWriter.append("\n");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {

            } finally {
                // Runs on both success and failure, so the writer is released even if append
                // throws; write errors here are dropped silently, unlike writeLog, which passes
                // them to printException.
                try {
                    fileWriter.close();
                } catch (Exception ee) {

                }
            }
        }
    }

    public static void logMessage(String message) {
        logDebug(message);
        logConnection(message);
    }

    /**
     * Always logs to logcat under ixrarel_push_tag, but appends to the file only when message is
     * non-empty. Each line is "timestamp<TAB>message".
     */
    public static void writeLog(String fileName, String message) {
        Log.i("ixrarel_push_tag", message);
        SimpleDateFormat simpleDateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
        FileWriter fileWriter = getLogFileWriter(fileName);
        if (fileWriter != null) {
            if (!TextUtils.isEmpty(message)) {
                try {
                    fileWriter.append(simpleDateFormat.format(new Date()));
                    fileWriter.append("\t");
                    fileWriter.append(message);
                    fileWriter.append("\n");
                    fileWriter.flush();
                    fileWriter.close();
                } catch (Exception e) {
                    printException(e);
                } finally {
                    try {
                        fileWriter.close();
                    } catch (Exception ee) {

                    }
                }
            } else {
                // An empty message has still opened the writer, so it is closed here without
                // writing anything.
                try {
                    fileWriter.close();
                } catch (Exception ee) {

                }
            }
        }
    }

    /**
     * Connection messages share push_conn_log.txt with the stack traces from writeExceptionLog.
     */
    public static void logConnection(String message) {
        writeLog("push_conn_log.txt", message);
    }
}
