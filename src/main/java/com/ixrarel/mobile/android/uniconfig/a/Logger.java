/*
 * Static logging switch: stack traces print only when the level is at most 4, and the default of
 * 100 keeps them off until setLevel lowers it.
 */
package com.ixrarel.mobile.android.uniconfig.a;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Logger
{
    private static int level = 100;

    public static void logThrowable(final Throwable tr)
    {
        if(isLoggable(4))
        {
            tr.printStackTrace();
        }
    }

    /**
     * Reads the debuggable flag from the application info; any failure reports false.
     */
    public static boolean isDebuggable(Context ctx)
    {
        boolean debuggable = false;

        try
        {
            debuggable = 0 != (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        }
        catch(Exception e)
        {

        }

        return debuggable;
    }

    public static void setLevel(int l)
    {
        level = l;
    }

    public static boolean isLoggable(int l)
    {
        return l >= level;
    }
}
