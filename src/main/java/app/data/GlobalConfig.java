/*
 * Process-wide settings held in public static fields with defaults, read and written directly
 * without locking. MgtManager sets account, mode, flavor, status, platform and serverList here.
 */
package app.data;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.management.session.SessionConfig;

public class GlobalConfig {
    public static int mode = 1;

    public static int flavor = 1;

    public static int status = 0;

    public static String token = null;

    public static String serverUrl = "http://www.portal.example/";

    public static boolean debugEnabled = false;

    public static byte platform = 0;

    public static SessionConfig account = null;

    public static String[] serverList = new String[2];

    public static long lastSyncTime = 0;

    public static int pageSize = 50;

    public static boolean enabled = true;

    public GlobalConfig() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
