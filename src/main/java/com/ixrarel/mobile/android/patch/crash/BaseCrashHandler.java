/*
 * Shared base for the crash handlers. It turns a Throwable into its printed stack trace and
 * appends text to a named file under AppUtils.baseDir on external storage. Subclasses use both
 * steps from uncaughtException, along with the user fields set by setUserInfo and the
 * reportEnabled switch. Writing does nothing when storage is not mounted or the file cannot be
 * opened.
 */
package com.ixrarel.mobile.android.patch.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.patch.AppHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class BaseCrashHandler {
    public boolean reportEnabled = true;
    String jid;
    String companyCode;
    String stackTrace = null;
    String deviceInfo = null;
    public String logTag = "";

    public String fallbackCompanyCode = "";

    protected Context context;
    /**
     * Captured once, when the object is created. It therefore holds whatever default handler
     * existed before this one is installed, and subclasses pass each crash on to it.
     */
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    public BaseCrashHandler() {
        context = AppHelper.getApplication();
    }

    public void setUserInfo(String jid, String companyCode) {
        this.jid = jid;
        this.companyCode = companyCode;
    }

    /**
     * Prints the trace into an in-memory writer. Returns null if printing throws; for example, a
     * null ex makes printStackTrace fail.
     */
    protected String getStackTrace(Throwable ex) {
        String result = null;
        try {
            Writer info = new StringWriter();
            PrintWriter printWriter = new PrintWriter(info);
            ex.printStackTrace(printWriter);
            result = info.toString();
            info.close();
            printWriter.close();
        } catch (Exception e) {
            // ignored
        }

        return result;
    }

    /**
     * The file is opened in append mode, so each crash adds one entry followed by a newline. Null
     * or empty text writes nothing.
     */
    protected void writeCrashFile(String fileName, String exceptionInfo) {
        FileWriter fileWriter = openLogFile(fileName);
        if (fileWriter == null || TextUtils.isEmpty(exceptionInfo)) return;
        try {
            fileWriter.append(exceptionInfo).append("\n");
            fileWriter.flush();
            fileWriter.close();
        } catch (Exception e1) {
            // ignored
        } finally {
            // Closes again in case append or flush threw before the first close. Closing an
            // already closed writer has no effect.
            try {
                if (null != fileWriter) {
                    fileWriter.close();
                }
            } catch (Exception e) {
                // ignored
            }
        }
    }

    private FileWriter openLogFile(String fileName) {
        FileWriter fileWriter = null;
        // Only the mounted state of external storage counts. In any other state, or if opening
        // throws, null is returned and writeCrashFile skips writing.
        if (isSdCardMounted()) {
            File dirFile = new File(AppUtils.baseDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            try {
                File file = new File(dirFile, fileName);
                fileWriter = new FileWriter(file, true);
            } catch (Exception e) {
                e.printStackTrace();
                return fileWriter;
            }
        } else {
            Logger.info("exception handler", "no sdcard");
            return fileWriter;
        }
        return fileWriter;
    }

    private boolean isSdCardMounted() {
        String sdCardState = Environment.getExternalStorageState();
        return sdCardState.equals(Environment.MEDIA_MOUNTED);
    }
}
