/*
 * Process-wide, lock-free singleton holding boolean flags read from the ixrarel.properties asset.
 * getInstance can return an object whose flags are still field defaults; init must run with a
 * Context before the getters reflect the file. If the asset cannot be opened or read, the error is
 * logged and the flags keep whatever values they already had.
 */
package com.ixrarel.mobile.android.config;

import android.content.Context;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.util.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

public class MapConfig {

    private static final AtomicReference<MapConfig> instanceRef = new AtomicReference<>();

    /**
     * Stays false if init never succeeds, even though a loaded file without the release key yields
     * true.
     */
    private boolean release = false;

    private boolean monkey;

    private boolean resFromSdCard;

    private boolean uploadCrash;

    private boolean logFile;

    private boolean logConsole;

    /**
     * 编辑页面显示url
     */
    private boolean showEditUrl;

    private boolean extraTrue;

    private boolean extraFalse = false;

    private MapConfig() {

    }

    /**
     * get MapConfig instance.
     *
     * @return MapConfig instance.
     */
    public static MapConfig getInstance() {
        MapConfig ret;

        // Compare-and-set loop: racing threads may each build an instance, but only the first one
        // stored wins and the others are discarded, so every caller gets the same object. The
        // empty constructor makes a discarded build harmless.
        for (; ; ) {
            ret = instanceRef.get();

            if (ret != null) {
                return ret;
            }

            ret = new MapConfig();

            if (instanceRef.compareAndSet(null, ret)) {
                return ret;
            }
        }
    }

    public void init(Context ctxt) throws Exception {
        loadProperties(ctxt);
    }

    private void loadProperties(Context ctxt) {
        Properties prop = new Properties();
        InputStream reader = null;

        try {
            reader = ctxt.getAssets().open("ixrarel.properties");
            prop.load(reader);

            String logFileFlag = prop.getProperty("LogFile", "false");
            String logConsoleFlag = prop.getProperty("LogConsole", "false");
            String uploadCrashFlag = prop.getProperty("UploadCrash", "true");
            // Defaults apply only when the file loads but lacks the key: a file without release
            // gives release = true, and one without UploadCrash gives uploadCrash = true.
            String releaseFlag = prop.getProperty("release", "true");
            String monkeyFlag = prop.getProperty("monkey");
            String rFSdc = prop.getProperty("resFromSDCard", "false");
            String showEditUrlFlag = prop.getProperty("showEditUrl", "false");

            String exfl = prop.getProperty("", "true");
            String exfl_e = prop.getProperty("", "false");

            // Boolean.parseBoolean accepts only "true" in any letter case; values such as "yes" or
            // "1" become false.
            logFile = Boolean.parseBoolean(logFileFlag);
            logConsole = Boolean.parseBoolean(logConsoleFlag);
            this.release = Boolean.parseBoolean(releaseFlag);
            this.uploadCrash = Boolean.parseBoolean(uploadCrashFlag);
            // monkey has no default, so an absent key gives null, which Boolean.parseBoolean turns
            // into false.
            this.monkey = Boolean.parseBoolean(monkeyFlag);
            this.resFromSdCard = Boolean.parseBoolean(rFSdc);
            this.showEditUrl = Boolean.parseBoolean(showEditUrlFlag);
            this.extraTrue = Boolean.parseBoolean(exfl);
            this.extraFalse = Boolean.parseBoolean(exfl_e);
        } catch (IOException e) {
            Logger.error("", e);
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    public boolean isMonkey() {
        return monkey;
    }

    public boolean isRelease() {
        return release;
    }

    public boolean isResFromSdCard() {
        return resFromSdCard;
    }

    public boolean isUploadCrash() {
        return uploadCrash;
    }

    public boolean isLogFile() {
        return logFile;
    }

    public boolean isLogConsole() {
        return logConsole;
    }

    public boolean isShowEditUrl() {
        return showEditUrl;
    }

    public boolean isExtraFalse() {
        return extraFalse;
    }
}
