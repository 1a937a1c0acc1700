/*
 * Main uncaught-exception handler. It appends device info plus the stack trace to app_crash.txt.
 * If the patch manager's handleRuntimeException returns true for the trace, the crash is only
 * logged as a patch error. Otherwise it goes to a_2.a when reportEnabled is set and is then
 * recorded by Logger. Both paths end by passing the crash to the earlier default handler, if one
 * was captured.
 */
package com.ixrarel.mobile.android.patch.crash;

import com.g.a.a_2;
import com.g.d.d_2;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.apiframework.ApiSession;

public class CrashHandler extends BaseCrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        deviceInfo = DeviceInfo2.buildDeviceInfo(context, fallbackCompanyCode);
        stackTrace = getStackTrace(ex);
        // The device JSON comes first, with the trace on the following lines. A null trace appears
        // as the text null.
        String exceptionInfo = String.format("%s\n%s", deviceInfo, stackTrace);
        writeCrashFile("app_crash.txt", exceptionInfo);

        if (AppHelper.getApplication().getPatchManager().handleRuntimeException(stackTrace)) { // 补丁异常
            Logger.error("patch throwable  exception = %s", exceptionInfo);
            if (null != defaultHandler) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } else {
            if (reportEnabled) {
                a_2.a((byte) 5, new d_2()
                        .a("aid", String.valueOf(ApiSession.getInstance().getAid()))
                        .a("jid", jid)
                        .a("company_code", companyCode)
                        .a("crash_stamp", a_2.e())
                        .a("crash_info", stackTrace));
            }

            Logger.recordCrash(stackTrace);

            if (null != defaultHandler) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
