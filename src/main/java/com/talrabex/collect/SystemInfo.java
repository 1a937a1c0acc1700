/*
 * Gathers device facts into a map: manufacturer, model, a channel name, CPU ABI and screen size
 * from ContactHelper, plus a check for an su binary on the file system.
 */
package com.talrabex.collect;

import android.content.Context;

import com.ixrarel.mobile.android.ac.contact.ContactHelper;

import java.io.File;
import java.util.Map;

public class SystemInfo {
    static void fillSystemInfo(Context context, Map<String, Object> fillMap) {
        String manufacturers = ContactHelper.getInstance(context).getManufacturer();
        String model = ContactHelper.getInstance(context).getModel();
        String channelId = getChannelId(context);
        String cpu = ContactHelper.getInstance(context).getCpuAbi();
        String screen = null;
        float[] screenMetrics = ContactHelper.getInstance(context).getScreenMetrics();
        if (screenMetrics.length != 0) {
            // Index 1 comes first and decimals are dropped, e.g. metrics {1080.0, 1920.0} give
            // "1920x1080"; an empty array leaves screen null.
            screen = (int) screenMetrics[1] + "x" + (int) screenMetrics[0];
        }
        boolean jb = isJailbroken();

        fillMap.put("manufacturers", manufacturers);
        fillMap.put("model", model);
        fillMap.put("channel_id", channelId);
        fillMap.put("screen", screen);
        // Stored as the string "true" or "false", not as a Boolean.
        fillMap.put("jailbreak", jb + "");
        fillMap.put("cpu", cpu);
    }

    static String getChannelId(Context context) {
        // A null context yields a null channel id rather than calling ContactHelper.
        if (context == null) {
            return null;
        } else {
            return ContactHelper.getInstance(context).getName();
        }
    }

    // Looks for an "su" binary in the usual system directories
    static boolean isJailbroken() {
        String[] paths = {"/system/bin/",
                "/system/xbin/",
                "/system/sbin/",
                "/sbin/",
                "/vendor/bin/"
        };
        // Any exception, such as a SecurityException from exists(), is treated as no su found.
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if ((file != null) && (file.exists())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {

        }
        return false;
    }
}
