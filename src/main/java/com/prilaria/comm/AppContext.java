/*
 * Sets up app-wide crash logging. onCreate installs CrashHandler as the default uncaught exception
 * handler, makes sure the day's log file exists under external storage, and publishes the instance
 * in the static field. writeCrashLog turns a Throwable's stack trace into text and appends it to
 * that same file. UncaughtExceptionLogger is a second handler held in logHandler; it prints to
 * logWriter, shows a toast and ends the process, but onCreate installs defaultHandler rather than
 * it.
 */
package com.prilaria.comm;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.widget.Toast;

import cn.dalderel.nuwa.Hack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AppContext extends Application {

    private final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {

        private UncaughtExceptionLogger() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        UncaughtExceptionLogger(byte b) {
            this();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public final void uncaughtException(final Thread t, final Throwable th) {
            // Writes the trace, then flushes and closes the writer before the process is killed,
            // so buffered text is written out first.
            th.printStackTrace(logWriter);
            logWriter.flush();
            logWriter.close();
            Toast.makeText(getApplicationContext(), (CharSequence) "程序出错了", Toast.LENGTH_SHORT).show();
            android.os.Process.killProcess(android.os.Process.myPid());
        }

    }

    public boolean crashLogEnabled;

    private UncaughtExceptionLogger logHandler;

    private PrintWriter logWriter;

    private String errorLogFileName;
    public List<Activity> activities;

    public static String logTag = "";

    public static String versionName = "";

    private static AppContext sharedInstance = null;

    static AppContext instance;

    /**
     * Resolved once at class load from the external storage root.
     */
    private static final String logDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/EBDocument_LOG/log/";

    /**
     * Named yyyy-MM-dd.txt for the day the class loads, so a process running past midnight keeps
     * using the earlier day's file.
     */
    private static final String logFileName = new SimpleDateFormat("yyyy-MM-dd",
            Locale.getDefault()).format(new Date()) + ".txt";

    /**
     * Field initializers run before the constructor body, so the handler exists before onCreate
     * installs it.
     */
    Thread.UncaughtExceptionHandler defaultHandler = new CrashHandler(this);

    public AppContext() {
        this.crashLogEnabled = true;
        this.logHandler = new UncaughtExceptionLogger((byte) 0);
        this.errorLogFileName = "errlog.txt";
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activities = new ArrayList<Activity>();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        File dir = new File(logDir);
        // Neither the mkdirs result nor a createNewFile failure stops startup; a failure is only
        // printed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File logFile = new File(dir, logFileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Set last, after the handler and log file are in place.
        AppContext.instance = this;
    }

    /**
     * Captures the stack trace into memory first, then recreates the directory and file if needed
     * and appends the text.
     */
    protected static void writeCrashLog(Throwable ex) {
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;

        String crashLog = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            crashLog = new String(data);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        StringBuilder sb = new StringBuilder("LOG_DIR--------");
        sb.append(logDir);

        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File logFile = new File(dir, logFileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // Opening in append mode (true) keeps earlier crashes from the same day in the file.
            FileOutputStream fos = new FileOutputStream(logFile,true);
            try {
                fos.write(crashLog.getBytes());
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
