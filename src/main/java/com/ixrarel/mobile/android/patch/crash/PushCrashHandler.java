/*
 * Handles crashes in the push process. It appends only the stack trace to push_crash.txt and
 * passes it to a_2.a with a push service prefix when reportEnabled is set. It then kills its own
 * process without calling the earlier default handler.
 */
package com.ixrarel.mobile.android.patch.crash;

import com.g.a.a_2;
import com.g.d.d_2;

public class PushCrashHandler extends BaseCrashHandler implements Thread.UncaughtExceptionHandler {
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String stackTrace = getStackTrace(ex);

        writeCrashFile("push_crash.txt", stackTrace);
        if (reportEnabled) {
            a_2.a((byte) 5, new d_2()
                .a("crash_stamp", a_2.e())
                .a("crash_info", " push service : " + stackTrace));
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
