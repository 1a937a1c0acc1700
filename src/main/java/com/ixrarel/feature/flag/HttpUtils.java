/*
 * Package-private static helpers for the flag client: closing without exceptions, parsing a
 * boolean with a default, and copying flags into a header map.
 */
package com.ixrarel.feature.flag;

import cn.dalderel.nuwa.Hack;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;
import java.util.Map;

final class HttpUtils {

    private HttpUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    static boolean parseBoolean(String value, boolean defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }
        // Only "true", in any letter case, gives true. Other non-empty text such as "1" or "yes"
        // gives false, not the default.
        return "true".equalsIgnoreCase(value);
    }

    static void putHeaders(List<FeatureResponse.FeatureFlag> flags, Map<String, String> target, boolean fromDefault) {
        if (flags == null || flags.isEmpty() || target == null) {
            return;
        }

        for (FeatureResponse.FeatureFlag flag : flags) {
            // With fromDefault true only disabled flags are copied; with false all flags are
            // copied. A later flag with the same key overwrites an earlier one.
            if (!fromDefault || !flag.isEnabled()) {
                target.put(flag.getDetentionNum(), flag.getFlagValue());
            }
        }
    }
}
