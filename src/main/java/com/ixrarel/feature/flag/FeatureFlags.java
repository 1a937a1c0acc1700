/*
 * Public entry point for the flag feature. init records identity, reads a local properties file,
 * seeds the cache from the file store and starts a new fetch scheduler. getBoolean prefers a
 * non-empty property over a cached flag. Calls that touch the scheduler or the properties take
 * effect only after init, while a base URL set earlier is remembered for the next scheduler.
 */
package com.ixrarel.feature.flag;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FeatureFlags {
    static FeatureFetchScheduler scheduler;

    private static Properties properties;

    /** Kept for the scheduler that init makes, so its first fetch already knows where to ask. */
    private static String baseUrl;

    public static void init(Context context, String uid, String cid, String token, String propertiesPath) {
        FeatureCache.token = token;
        FeatureCache.uid = uid;
        FeatureCache.cid = cid;
        properties = loadProperties(propertiesPath);

        FeatureFetcher fetcher = new HttpJsonClient();
        FeatureStore store = new FileFeatureStore(context.getFilesDir().getPath());
        FeatureResponse features = store.load(uid, cid);
        if (features != null) {
            List<FeatureResponse.FeatureFlag> flags = features.getFlags();
            if (flags != null && !flags.isEmpty()) {
                // A non-incremental merge, so anything already in the cache, such as setFlags
                // values, is cleared first.
                FeatureCache.mergeFlags(flags, false);
            }
        }
        // A repeated init stops the old scheduler. The new one starts without a listener, so
        // setListener must be called again.
        if (scheduler != null) {
            scheduler.stop();
        }
        scheduler = new FeatureFetchScheduler(fetcher, store);
        scheduler.setBaseUrl(baseUrl);
        scheduler.start();
    }

    public static void setServiceId(int serviceId) {
        FeatureCache.serviceId = serviceId;
        Logger.debug("set serviceId: %d", serviceId);
    }

    public static void setFlags(Map<String, String> flags) {
        if (flags != null) {
            // Added on top of the current values; the full merge in a later init clears them.
            FeatureCache.putFlags(flags);
        }
    }

    public static void setListener(FeatureListener listener) {
        if (scheduler != null) {
            scheduler.setListener(listener);
        }
    }

    private static Properties loadProperties(String propertiesPath) {
        Properties props = new Properties();
        FileInputStream in = null;
        try {
            in = new FileInputStream(propertiesPath);
            props.load(in);
        } catch (IOException e) {
            // On failure an empty Properties is returned, so getBoolean falls back to cached flags
            // for every key.
            Logger.error(e, "read feature-flags.properties failed!");
        } finally {
            HttpUtils.closeQuietly(in);
        }

        return props;
    }

    private static String getProperty(String key) {
        // properties is assigned only in init, so this needs init to have run.
        return (key == null || key.length() == 0) ? null : properties.getProperty(key);
    }

    public static boolean getBoolean(String key, String detentionNum, boolean def) {
        String value = getProperty(key);
        if (value != null && value.length() > 0) {
            return HttpUtils.parseBoolean(value, def);
        } else {
            // Used when the property is missing or empty. For an unknown detentionNum, getFlag
            // returns null and that null goes to parseBoolean with def.
            return HttpUtils.parseBoolean(FeatureCache.getFlag(detentionNum), def);
        }
    }

    public static void setBaseUrl(String host) {
        // A null or empty host keeps the remembered value but is still forwarded; the scheduler's
        // setBaseUrl ignores it as well.
        if (host != null && host.length() != 0) {
            baseUrl = host;
        }
        if (scheduler != null) {
            scheduler.setBaseUrl(host);
        }
    }

    public static void reset() {
        if (scheduler != null) {
            scheduler.stop();
        }
        FeatureCache.clear();
    }

    private FeatureFlags() {
    }
}
