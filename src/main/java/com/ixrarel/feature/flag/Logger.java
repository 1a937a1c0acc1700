/*
 * A static logging facade that sends debug and error messages to a Printer. By default the Printer
 * writes to Android logcat under one fixed tag. Messages are printf-style format strings with
 * arguments.
 */
package com.ixrarel.feature.flag;

import android.util.Log;

import cn.dalderel.nuwa.Hack;

public final class Logger {

    private static volatile Printer logger = new LogcatLogger();

    private Logger() {
        // Stops instantiation, even through reflection.
        throw new AssertionError();
    }

    /**
     * 打印日志
     */
    public static void debug(String msg, Object... args) {
        // A null printer silences logging instead of throwing.
        if (logger != null) {
            logger.print(msg, args);
        }
    }

    /**
     * 打印错误日志
     */
    public static void error(Throwable e, String msg, Object... args) {
        if (logger != null) {
            logger.printError(e, msg, args);
        }
    }

    private static class LogcatLogger implements Printer {

        LogcatLogger() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void print(String msg, Object... args) {
            // msg is used as a format string, so a stray '%' without a matching argument throws.
            msg = String.format(msg, args);
            // A message of 4000 characters or more is split at newlines and logged line by line. A
            // single line over the limit is still logged whole.
            if (msg.length() < 4000) {
                Log.d("VexillarySDK", msg);
            } else {
                String[] msgs = msg.split("\n");
                for (String s : msgs) {
                    Log.d("VexillarySDK", s);
                }
            }
        }

        @Override
        public void printError(Throwable e, String msg, Object... args) {
            msg = String.format(msg, args);
            msg += "\n" + Log.getStackTraceString(e);
            // The combined text goes back through print as a single argument, so a '%' in the stack
            // trace is printed as is.
            print("%s", msg);
        }
    }

    public static interface Printer {

        void print(String msg, Object... args);

        void printError(Throwable e, String msg, Object... args);
    }
}
