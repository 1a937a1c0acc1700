/*
 * Loads per-page WebView settings from a config XML file obtained through UniConfig and applies
 * them to itself. loadConfig builds a UniConfig for the current user, flavour, channel and app
 * version, and picks a file named from a suffix. When that file is missing or empty, the bundled
 * default is copied into its place, and the result is parsed with WebConfigParser and applied
 * through WebViewConfigHelper. The app version comes from package info read once in the
 * constructor. loadConfig casts the context to an Activity, so the view must be created with one.
 */
package com.ixrarel.android.uiframwork.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.LoginInfo;
import com.ixrarel.mobile.android.uniconfig.UniConfig;
import com.ixrarel.mobile.android.uniconfig.util.FileUtil;
import com.ixrarel.mobile.android.uniconfig.helper.WebViewConfigHelper;
import com.ixrarel.mobile.android.uniconfig.data.ConfigRequestData;
import com.ixrarel.mobile.android.util.log.Logger;

import java.io.File;

public class JinWebview extends WebView {

    private PackageInfo packageInfo = null;

    public JinWebview(Context context) {
        this(context, null);
    }

    public JinWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPackageInfo();
    }

    public void loadConfig(String suffix) {
        File fileConfig = null;
        LoginInfo loginInfo = UserSession.getInstance().getLoginInfo();
        // Without a logged-in session, the token passed to UniConfig is empty.
        String userId = loginInfo != null ? loginInfo.jid : "";
        String channel = UrlConfigManager.getInstance().getUrlConfig().getServerConfig().getChannel();
        UniConfig config = new UniConfig.UniConfigBuilder()
                .setApplication(((Activity) getContext()).getApplication())
                .setConfigKey(AppConfig.getFlavor())
                .setConfigVersion(getVersionName())
                .setProduct("mga")
                .setToken(userId)
                .setChannel(channel)
                .build();

        String filename;

        // Null or empty gives "def_config.xml", "pay" gives "pay_config.xml", and "pay_" stays
        // "pay_config.xml".
        if (TextUtils.isEmpty(suffix)) {
            suffix = "def_";
        } else if (!suffix.endsWith("_")) {
            suffix = String.format("%s_", suffix);
        }

        filename = suffix + "config.xml";
        ConfigRequestData requestData = new ConfigRequestData(filename);
        requestData.setFromType(2);

        fileConfig = config.getFile(requestData);
        // fall back to the bundled default config when no usable one exists
        if (!fileConfig.exists() || fileConfig.length() < 1) {
            requestData.setUrl("config.xml");
            File fileAsset = config.getDefaultFile(requestData);
            try {
                FileUtil.copyFile(fileAsset, fileConfig);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }

        // Applied only when the file now exists and has more than one byte; if the copy failed,
        // the WebView keeps its current settings.
        if (fileConfig.exists() && fileConfig.length() > 1) {
            WebConfigParser parser = new WebConfigParser();
            parser.parse(fileConfig);
            WebViewConfigHelper applier = new WebViewConfigHelper(parser.getConfig());
            applier.configure(this);
            applier.configureSettings(getSettings());
        }
    }

    /**
     * Failing to find its own package is only printed, and getVersionName then returns an empty
     * string.
     */
    private void loadPackageInfo() {
        PackageManager manager = getContext().getPackageManager();
        try {
            packageInfo = manager.getPackageInfo(getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public String getVersionName() {
        String ret = "";
        if (packageInfo != null) {
            ret = packageInfo.versionName;
        }
        return ret;
    }
}
