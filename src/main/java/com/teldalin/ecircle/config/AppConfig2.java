package com.teldalin.ecircle.config;

import com.teldalin.ecircle.netservice.EcircleNetManager;
import com.ixrarel.mobile.android.config.AppUtils;

/**
 * The e-circle feed's state for the logged-in user: its network manager, its storage folders
 * (set by EcircleNetManager from the user's jid) and the flags of the feed page.
 */
public class AppConfig2 {

    /** The one feed manager; EcircleNetManager.getInstance makes it, release() clears it. */
    public static EcircleNetManager netService = null;

    /** Folder of the copies of images waiting to be uploaded. */
    public static String UPLOAD_TEMP_PATH = AppUtils.baseDir + "/ecircle/upload/temp/";

    /** The feed server's address, cleared on release. */
    public static String baseUrl = null;

    /** Set while the sends of a former session may be resumed. */
    public static boolean enabled = true;

    /** Whether the user is the enterprise's administrator (the page's sysadmin flag). */
    public static boolean loggedIn = false;

    /** The feed page to open first (first_login_ecircle). */
    public static int pageIndex = 1;

    /** The user's upload folder. */
    public static String tenantId = null;

    /** The user's temporary download folder. */
    public static String enterpriseId = null;

    /** The user's download folder. */
    public static String userName = null;

    private AppConfig2() {
    }
}
