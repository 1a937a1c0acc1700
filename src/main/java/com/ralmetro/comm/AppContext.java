/*
 * Sets up process-wide crash handling and a daily text log file under external storage. onCreate
 * installs exceptionHandler as the default handler for uncaught exceptions, creates the log
 * directory and today's file if they are missing, and only then publishes itself in the static
 * instance field. saveCrashLog renders a throwable's stack trace to a string, sends it to DebugLog
 * and appends it to the same daily file, creating the directory and file again if they are gone.
 */
package com.ralmetro.comm;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Process;
import android.widget.Toast;

import com.ixrarel.mobile.android.util.log.DebugLog;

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

public class AppContext extends Application
{
    static AppContext     instance;
    private static AppContext cachedInstance = null;
    public static  String     logTag         = "";
    public static  String     logPrefix      = "";

    /**
     * Both the directory and the file name are fixed when the class loads, so a process that runs
     * past midnight keeps appending to the file named for the day it started.
     */
    private static final String       logDir      = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Attendance_LOG/" + "log/";
    /**
     * One log file per day.
     */
    private static final String       logFileName = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + ".txt";
    public List<Activity> activities;
    public boolean logEnabled = true;

    private PrintWriter      logWriter;
    private CrashHandler     crashHandler;
    private String           crashLogName;
    Thread.UncaughtExceptionHandler exceptionHandler = new CrashLogHandler(this);

    /**
     * Prints the stack trace to logWriter, flushes and closes it, shows a short toast, then kills
     * its own process.
     */
    private final class CrashHandler implements Thread.UncaughtExceptionHandler
    {
        @Override
        public final void uncaughtException(Thread thread, Throwable ex)
        {
            ex.printStackTrace(logWriter);
            logWriter.flush();
            logWriter.close();
            Toast.makeText(AppContext.this.getApplicationContext(), "程序出错了", Toast.LENGTH_SHORT).show();
            Process.killProcess(Process.myPid());
        }

    }

    public AppContext()
    {
        this.crashLogName = "errlog.txt";
        this.crashHandler = new CrashHandler();
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        activities = new ArrayList<Activity>();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);

        File file = new File(logDir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        File fl = new File(file, logFileName);
        if (!fl.exists())
        {
            try
            {
                fl.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // instance is set last, after the handler is installed and the log file exists.
        AppContext.instance = this;
    }

    protected static void saveCrashLog(Throwable ex)
    {
        PrintStream ps = null;
        ByteArrayOutputStream baos = null;
        String errorLog = null;

        try
        {
            // Printing into an in-memory stream turns the stack trace into a String that can go
            // both to DebugLog and to the file.
            baos = new ByteArrayOutputStream();
            ps = new PrintStream(baos);
            ex.printStackTrace(ps);
            byte[] b = baos.toByteArray();
            errorLog = new String(b);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (ps != null)
                {
                    ps.close();
                }
                if (baos != null)
                {
                    baos.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        DebugLog.log("AppContext", "崩溃信息\n" + errorLog);

        // save logfile
        DebugLog.log("AppContext", "LOG_DIR--------" + logDir);
        // Repeats onCreate's directory and file creation, since the file may have been removed
        // after start-up.
        File file = new File(logDir);
        if (!file.exists())
        {
            file.mkdirs();
        }
        File fl = new File(file, logFileName);
        if (!fl.exists())
        {
            try
            {
                fl.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            // Opening with true appends, so each crash adds to the day's file and earlier entries
            // stay.
            FileOutputStream fileOutputStream = new FileOutputStream(fl, true);
            fileOutputStream.write(errorLog.getBytes());
            fileOutputStream.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
