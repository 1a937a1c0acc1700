/*
 * Chooses one PushChannel and keeps it in a static field shared by all callers. The choice reads
 * the enable_privatization and enable_getui flags written by the two setters, then the ROM type
 * from RomChecker. Alias and token calls go to the current channel and quietly do nothing, or
 * return null, when none is set. getChannelType mirrors the selection as a number, but it tests
 * MIUI before EMUI, where selectChannel tests EMUI first.
 */
package com.ixrarel.push.channel;

import android.content.Context;

import com.ixrarel.push.config.ServerConfig;
import com.ixrarel.push.util.PushPreferences;
import com.ixrarel.push.util.RomChecker;
import com.ixrarel.rouse.accountsync.SyncHelper;

public class PushChannelManager {
    private static PushChannel channel;

    public static synchronized void setGetuiEnabled(Context context, boolean enabled) {
        PushPreferences.putBoolean(context, "enable_getui", enabled);
    }

    public static synchronized void setPrivatizationEnabled(Context context, boolean enabled) {
        PushPreferences.putBoolean(context, "enable_privatization", enabled);
    }

    public static synchronized void register(Context context) {
        // unregister selects a channel if none is set and then sets channel back to null, so the
        // check below always reselects from the current flags; it also writes enable_push false,
        // which selectChannel may set true again.
        unregister(context);

        if (channel == null) {
            selectChannel(context);
        }

        channel.register(context);

        // Type 5 with push disabled means Getui is on under privatization or on a plain ROM while
        // the Ixrarel channel runs, so account sync is started as a fallback.
        if (!isPushEnabled(context) && getChannelType(context) == 5) {
            SyncHelper.setupSyncAccount(context);
        }
    }

    private static void selectChannel(Context context) {
        // Privatization wins over ROM detection; enable_push is set only on the Ixrarel/Getui
        // paths, never for Huawei or Xiaomi.
        if (isPrivatizationEnabled(context)) {
            channel = new IxrarelChannel();
            // Example: privatization on and Getui on gives IxrarelChannel with enable_push false,
            // the type-5 case that register answers with account sync.
            PushPreferences.putBoolean(context, "enable_push", !isGetuiEnabled(context));
        } else if (RomChecker.isEmui()) {
            channel = new HuaweiChannel();
        } else if (RomChecker.isMiui()) {
            channel = new XiaomiChannel();
        } else {
            if (isGetuiEnabled(context)) {
                channel = new GetuiChannel();
            } else {
                channel = new IxrarelChannel();
            }
            // On a plain ROM, Getui on gives GetuiChannel with enable_push false, and Getui off
            // gives IxrarelChannel with enable_push true.
            PushPreferences.putBoolean(context, "enable_push", !isGetuiEnabled(context));
        }
    }

    /**
     * Only forwards the flag to ServerConfig; the active channel is not touched.
     */
    public static void setEnabled(boolean enabled) {
        ServerConfig.setEnabled(enabled);
    }

    /**
     * Selecting first means the provider implied by the current flags is stopped even if nothing
     * was registered in this process; afterwards channel is always null.
     */
    public static void unregister(Context context) {
        if (channel == null) {
            selectChannel(context);
        }

        if (channel != null) {
            channel.unregister(context);
            PushPreferences.putBoolean(context, "enable_push", false);
            channel = null;
        }
    }

    /**
     * selectChannel sets this true only when it picks IxrarelChannel with Getui off, and
     * unregister resets it to false.
     */
    public static boolean isPushEnabled(Context context) {
        return PushPreferences.getBoolean(context, "enable_push");
    }

    public static void bindAlias(Context context, String optional, String mandatory) {
        if (channel != null) {
            // Null becomes the empty string and the alias is lowercased, so each channel receives
            // a non-null lowercase value.
            channel.bindAlias2(context, optional, mandatory == null ? "" : mandatory.toLowerCase());
        }
    }

    public static void unbindAlias(Context context, String optional, String mandatory) {
        if (channel != null) {
            channel.unbindAlias(context, optional, mandatory == null ? "" : mandatory.toLowerCase());
        }
    }

    public static String getToken(Context context) {
        if (channel != null) {
            return channel.getToken(context);
        }
        return null;
    }

    // 5: Ixrarel, 3: Xiaomi, 6: Huawei, 2: Getui
    public static int getChannelType(Context context) {
        int type = 5;
        if (!isPrivatizationEnabled(context)) {
            if (RomChecker.isMiui()) {
                type = 3;
            } else if (RomChecker.isEmui()) {
                type = 6;
            } else if (isGetuiEnabled(context)) {
                type = 2;
            }
        }

        return type;
    }

    private static boolean isGetuiEnabled(Context context) {
        return PushPreferences.getBooleanWithDefault(context, "enable_getui", false);
    }

    private static boolean isPrivatizationEnabled(Context context) {
        return PushPreferences.getBooleanWithDefault(context, "enable_privatization", false);
    }
}
