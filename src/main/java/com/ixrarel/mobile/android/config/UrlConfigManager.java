/*
 * Keeps one process-wide AppConfig2 of server addresses. init stores the Context and build
 * flavour, then loadConfig parses the bundled JSON asset for that flavour. It then either reuses
 * the copy saved in the app's files directory or overwrites that copy with the asset, and
 * SharedPreferences remembers which data-change version and flavour were saved. getUrlConfig
 * returns the loaded config and reloads while it is missing, and isHttps reports the scheme seen
 * in the mgt-service address.
 */
package com.ixrarel.mobile.android.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonParseException;
import com.google.gson.stream.JsonReader;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.config.model.AppConfig2;
import com.ixrarel.mobile.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.atomic.AtomicReference;

public class UrlConfigManager {
    /**
     * Filled once by compareAndSet in getInstance; every later call returns the stored instance.
     */
    private static final AtomicReference<UrlConfigManager> instance = new AtomicReference();

    private Context context;

    private boolean release = true;
    /*
     * 全局配置
     */
    private AppConfig2 urlConfig;

    /**
     * Set by loadConfig from the mgt-service address; when that address holds neither scheme, the
     * previous value (initially false) is kept.
     */
    private boolean https = false;

    private UrlConfigManager() {
    }

    /**
     * Lock-free lazy creation: a thread whose compareAndSet loses the race drops its own instance
     * and loops to return the winner's.
     */
    public static UrlConfigManager getInstance() {
        while (true) {
            UrlConfigManager current = instance.get();
            if (current != null) {
                return current;
            }

            current = new UrlConfigManager();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    public void init(Context context, boolean release) throws Exception {
        this.context = context;
        this.release = release;
        loadConfig(release);
    }

    /**
     * Before init, context is null, so the reload throws, the exception is logged and null is
     * returned. getAddr and getOther create empty objects instead of returning null, so in
     * practice the reload runs only while urlConfig is null.
     */
    public AppConfig2 getUrlConfig() {
        if (urlConfig == null || urlConfig.getAddr() == null || urlConfig.getOther() == null) {
            try {
                init(context,release);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return urlConfig;
    }

    public boolean isHttps() {
        return https;
    }

    /**
     * The asset is parsed first to learn its dataChangedVer. The saved copy always carries the
     * non-release asset's name, and it is reused only when it exists, the stored "last" equals
     * that version and the stored flavour matches. For example, asset version 5 against a stored 4
     * overwrites the copy and records 5.
     */
    private void loadConfig(boolean release) throws Exception {
        String assetFileName;
        if (release) {
            assetFileName = "IxrarelMUrlConfigValueRelease.json";
        } else {
            assetFileName = "IxrarelMUrlConfigValueFile.json";
        }
        urlConfig = readAssetConfig(assetFileName);
        SharedPreferences pref = context.getSharedPreferences("dataChanged",Context.MODE_PRIVATE);
        File dst = new File(context.getFilesDir(), "IxrarelMUrlConfigValueFile.json");
        String lastUpdateVersion = pref.getString("last","0");
        boolean lastSaveConfig = pref.getBoolean("release",true);
        //判断是否 已写入配置文件并 是否 有新urlConfig
        if(dst.exists() && lastUpdateVersion.equals(urlConfig.getDataChangedVer()) && lastSaveConfig == release){
           AppConfig2 configFile = readFileConfig(dst);
            if(configFile == null){
                // An unreadable saved copy is replaced by the asset, and the asset's already
                // parsed config is used.
                copyAssetToFile(assetFileName,dst);
                configFile = urlConfig;
            }
            urlConfig =  configFile;
        }else{
            copyAssetToFile(assetFileName,dst);
            pref.edit().putString("last", urlConfig.getDataChangedVer()).putBoolean("release",release).apply();
        }

        // indexOf finds the scheme anywhere in the address; a null mgt-service throws
        // NullPointerException out of init.
        if (urlConfig.getAddr().getMgtService().indexOf("http://") > -1) {
            https = false;
        } else if (urlConfig.getAddr().getMgtService().indexOf("https://") > -1) {
            https = true;
        }
    }

    private AppConfig2 readAssetConfig(String name) throws Exception {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return Connector.getInstance().fromJson(new InputStreamReader(in), AppConfig2.class);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private void copyAssetToFile(String assetName, File dst) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            try {
                out = new FileOutputStream(dst);
                in = context.getAssets().open(assetName);
                IoUtils.copy(in, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(out);
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Returns null on an I/O or JSON parse failure, which makes loadConfig fall back to the asset.
     */
    private AppConfig2 readFileConfig(File file) {
        FileInputStream inputStream = null;
        try {
            try {
                inputStream = new FileInputStream(file);
                JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
                return Connector.getInstance().fromJson(reader, AppConfig2.class);
            } catch (IOException | JsonParseException e) {
                e.printStackTrace();
            }
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        return null;
    }
}
