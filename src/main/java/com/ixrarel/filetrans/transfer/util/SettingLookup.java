/*
 * Resolves a configured URL by key through the UrlConfigManager singleton, passing defaultUrl
 * along with the key to resolveUrl.
 */
package com.ixrarel.filetrans.transfer.util;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.config.UrlConfigManager;

public class SettingLookup {
    public SettingLookup() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static String lookup(String key, String defaultUrl) {
        UrlConfigManager urlConfigManager = UrlConfigManager.getInstance();
        return urlConfigManager.getUrlConfig().resolveUrl(key, defaultUrl);
    }
}
