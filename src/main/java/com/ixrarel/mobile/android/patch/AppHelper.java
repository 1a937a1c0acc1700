/*
 * Gives static access to the running PatchApplication and to facts about it: context, resources,
 * version, app key, foreground state and the distribution channel. The constructor stores the
 * application and itself in static fields, so it must run before any static getter, which
 * otherwise dereferences null. Foreground queries and listener registration pass straight through
 * to the application's ForegroundTracker. The channel is looked up once, from an APK entry name,
 * then from app metadata, then from a fixed default, and is cached for the life of the process.
 */
package com.ixrarel.mobile.android.patch;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.dalderel.nuwa.Hack;

import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 应用环境帮助类
 */
public class AppHelper {

    private static PatchApplication application = null;
    private static AppHelper instance = null;
    /**
     * Cached result of resolveChannel; once set it is never cleared, so the APK is scanned at most
     * once per process.
     */
    private static String channelId;

    private final CommentPrompt commentPrompt = new CommentPrompt();

    /**
     * Overwrites the static application and instance, so the most recently constructed helper is
     * the one getInstance returns.
     */
    public AppHelper(PatchApplication application) {
        AppHelper.application = application;
        AppHelper.instance = this;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    /** The name that some callers use for getContext. */
    public static Context getAppContext() {
        return getContext();
    }

    public static AppHelper getInstance() {
        return instance;
    }

    /** The app comment prompt's settings, as the base screens keep them from the URL config. */
    public CommentPrompt getCommentPrompt() {
        return commentPrompt;
    }

    public static class CommentPrompt {
        private int promptInterval;

        public void setPromptInterval(int promptInterval) {
            this.promptInterval = promptInterval;
        }
    }

    public static PatchApplication getApplication() {
        return AppHelper.application;
    }

    public static Resources getResources() {
        return AppHelper.application.getResources();
    }

    /**
     * 是否处于后台
     */
    public static boolean isAppBackground() {
        return application.getActivityTracker().isBackground();
    }

    /**
     * 前台监听器
     */
    public static void addForegroundListener(ForegroundTracker.ForegroundListener listener) {
        application.getActivityTracker().addListener(listener);
    }

    public static void removeForegroundListener(ForegroundTracker.ForegroundListener listener) {
        application.getActivityTracker().removeListener(listener);
    }

    /**
     * 渠道信息
     */
    public static String getChannel() {
        return resolveChannel();
    }

    /** The name that some callers use for getChannel. */
    public static String getChannelId() {
        return resolveChannel();
    }

    /**
     * True both when the channel really is "portalmga" and when no channel was found at all, since
     * that is resolveChannel's fallback.
     */
    public static boolean isPortalChannel() {
        return "portalmga".equals(resolveChannel());
    }

    /**
     * 版本信息
     */
    public static String getAppVersion() {
        return application.getFullVersion();
    }

    /**
     * APPkey
     */
    public static String getAppKey() {
        return application.getAppDeviceId();
    }

    /**
     * Returns the metadata value as text via String.valueOf, or null when there is no metadata
     * bundle, no such key, or the package lookup fails.
     */
    private static String readMetaData(String key) {
        String result = null;
        try {
            ApplicationInfo ai = application.getPackageManager().getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            if (value != null) {
                result = String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lookup order is the APK entry name, then the "channelid" metadata, then "portalmga", so the
     * returned value is never null or empty.
     */
    public static String resolveChannel() {

        if (channelId != null) {
            return channelId;
        }
        //get resource
        String packageCodePath = application.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(packageCodePath);
            // Only the first matching entry counts; the loop stops at the first hit.
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.contains("META-INF/ixrarel_channel_")) {
                    // The channel is the entry name with the marker removed, e.g.
                    // "META-INF/ixrarel_channel_abc" gives "abc"; an entry named exactly the
                    // marker gives "" and falls through to the metadata step.
                    channelId = entryName.replace("META-INF/ixrarel_channel_", "");
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached also when opening the APK failed, since the IOException is only logged.
        if (TextUtils.isEmpty(channelId)) {
            channelId = readMetaData("channelid");
            if (TextUtils.isEmpty(channelId)) {
                channelId = "portalmga";
            }
        }
        return channelId;
    }

    public static boolean isProcessRunning(final String procName) {
        // A pid of 0 selects matching by process-name suffix.
        return matchesRunningProcess(procName, 0);
    }

    /**
     * Exactly one criterion must be given: a name with pid 0, or a null name with a nonzero pid;
     * any other combination skips every process and returns false.
     */
    private static boolean matchesRunningProcess(final String procName, final int procPid) {
        boolean running = false;
        ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (procName == null && procPid != 0) {
                if (process.pid == procPid) {
                    running = true;
                }
            } else if (procName != null && procPid == 0) {
                // Suffix match, so a name such as ":push" matches a process "com.example:push".
                if (process.processName.endsWith(procName)) {
                    running = true;
                }
            } else {
                continue;
            }
            if (running) break;
        }
        return running;
    }

}
