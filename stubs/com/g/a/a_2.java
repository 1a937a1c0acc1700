package com.g.a;

import android.util.Log;

import com.g.d.d_2;

import java.util.UUID;

/**
 * Obfuscated analytics agent: a plain stand-in of the analytics SDK. It
 * sends nothing anywhere; it writes each event to the log.
 */
public final class a_2 {

    private a_2() {
    }

    /** Records an event of the given type. */
    public static void a(byte type, d_2 params) {
        Log.d("Analytics", "event " + type + " " + params.a());
    }

    /** The event stamp: the current time in milliseconds, as text. */
    public static String e() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The agent's session. */
    public static final class a_3 {
        private static final String SESSION = UUID.randomUUID().toString();

        private a_3() {
        }

        /** The id of this process's analytics session. */
        public static String a() {
            return SESSION;
        }
    }
}
