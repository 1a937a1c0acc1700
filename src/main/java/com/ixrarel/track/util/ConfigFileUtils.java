package com.ixrarel.track.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.UrlConfig;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Device facts and the tracking settings files read from the app's assets.
 */
public class ConfigFileUtils {

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & 2) != 0;
    }

    /** The asset's text, or null when it is missing. */
    static String readAsset(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            TrackLogger.logInfo("no asset " + fileName);
            return null;
        }
    }

    /** Product class -> the product tags it holds; empty when the file is missing. */
    public static Map<String, List<String>> loadJsonMapping(Context context, String fileName) {
        String json = readAsset(context, fileName);
        Map<String, List<String>> mapping = json == null ? null
                : new Gson().<Map<String, List<String>>>fromJson(json, new TypeToken<Map<String, List<String>>>() { }.getType());
        return mapping == null ? new HashMap<String, List<String>>() : mapping;
    }

    public static UrlConfig loadUrlConfig(Context context, String fileName) {
        String json = readAsset(context, fileName);
        return json == null ? null : new Gson().fromJson(json, UrlConfig.class);
    }
}
