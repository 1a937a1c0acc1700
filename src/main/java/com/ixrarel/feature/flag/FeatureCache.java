/*
 * Holds process-wide flag state: the user, company, service id and token that each fetch sends,
 * plus a concurrent map of flag values keyed by detentionNum. FeatureFlags and the scheduler write
 * the identity fields and merge stored or fetched flags in, and reads go through getFlag.
 */
package com.ixrarel.feature.flag;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class FeatureCache {
    static String uid;
    static String cid;
    static int serviceId;
    static String token;
    private static Map<String, String> flagMap = new ConcurrentHashMap<String, String>(8);

    static void mergeFlags(List<FeatureResponse.FeatureFlag> flags, boolean incremental) {
        if (flags != null) {
            if (!incremental) {
                // A full merge drops every existing entry first, including values added through
                // putFlags.
                flagMap.clear();
            }
            HttpUtils.putHeaders(flags, flagMap, incremental);
        }
    }

    static void putFlags(Map<String, String> flags) {
        flagMap.putAll(flags);
    }

    static String getFlag(String detntionNum) {
        return flagMap.get(detntionNum);
    }

    static List<FeatureResponse.FeatureFlag> snapshotFlags() {
        List<FeatureResponse.FeatureFlag> flags = new ArrayList<FeatureResponse.FeatureFlag>(flagMap.size());
        for (Map.Entry<String, String> entry : flagMap.entrySet()) {
            flags.add(new FeatureResponse.FeatureFlag(entry.getKey(), entry.getValue()));
        }
        return flags;
    }

    /**
     * Leaves serviceId untouched, so it survives a reset.
     */
    static void clear() {
        if (FeatureCache.flagMap != null) {
            FeatureCache.flagMap.clear();
        }
        FeatureCache.token = null;
        FeatureCache.uid = null;
        FeatureCache.cid = null;
    }
}
