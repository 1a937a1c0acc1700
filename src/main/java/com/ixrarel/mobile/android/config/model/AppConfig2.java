/*
 * Root of the parsed URL configuration: server addresses, miscellaneous settings and patch
 * settings, plus two runtime maps that callers fill, one of per-service mgt URLs and one of
 * redirect entries. Sub-objects are created empty on first access, so their getters do not return
 * null. resolveUrl looks addresses up in the mgt URL map by composed keys and appends a trailing
 * slash. For two service names it falls back to the addresses in UrlConfigManager's loaded config.
 */
package com.ixrarel.mobile.android.config.model;

import android.text.TextUtils;

import com.ixrarel.mobile.android.config.UrlConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppConfig2 {
    private String ver = null;
    private ServerUrls addr = null;
    private MiscConfig other = null;
    private PatchConfig patch = null;
    private String dataChangedVer = null;
    private String DEFAULT_MGTSERVICE_KEY = "mgt";//resolveUrl中使用
    //存放mgt配置的mgturl数据
    private HashMap<String, String> mgtUrlConfig = new HashMap<>();
    /**
     * Filled by putRedirectConfig; as a ConcurrentHashMap it rejects null keys and values.
     */
    private Map<String, RedirectConfig> mRedirectConfigHashMap = new ConcurrentHashMap<>(5);
    public AppConfig2() {
    }
    //返回url地址列表
    public ServerUrls getAddr() {
        if (addr == null) {
            addr = new ServerUrls();
        }
        return addr;
    }
    public String getDataChangedVer() {
        return dataChangedVer;
    }
    //返回组合值
    public MiscConfig getOther() {
        if (other == null) {
            other = new MiscConfig();
        }
        return other;
    }
    public void setOther(MiscConfig other) {
        this.other = other;
    }

    public String getVer() {
        return ver;
    }
    public void setVer(String ver) {
        this.ver = ver;
    }

    /**
     * Returns the live map, so a caller's changes affect every later resolveUrl.
     */
    public HashMap<String, String> getMgtUrlConfig() {
        return mgtUrlConfig;
    }
    public String resolveUrl(String serviceName, String version) {
        String url = null;
        if (TextUtils.isEmpty(serviceName) && TextUtils.isEmpty(version)) {
            url = null;
        } else if (TextUtils.isEmpty(version) || "0".equals(version)) {
            String key = String.format("%s%s", serviceName, "https");
            url = mgtUrlConfig.get(key);
            if (!TextUtils.isEmpty(url)) {
                return withTrailingSlash(url);
            }
            key = String.format("%s%s", serviceName, "default");
            url = mgtUrlConfig.get(key);
            // Only "mgt" and "mobile_gateway" fall back, and they read the singleton's loaded
            // config rather than this instance's addresses.
            if (TextUtils.isEmpty(url)) {
                if (serviceName.equals("mgt")) {
                    url = UrlConfigManager.getInstance().getUrlConfig().getAddr().getMgtService();
                } else if (serviceName.equals("mobile_gateway")) {
                    url = UrlConfigManager.getInstance().getUrlConfig().getAddr().getMgwHttps();
                }
            }
            return withTrailingSlash(url);
        } else if (TextUtils.isEmpty(serviceName)) {
            String key = String.format("%s%s", DEFAULT_MGTSERVICE_KEY, "default");
            url = mgtUrlConfig.get(key);
            return withTrailingSlash(url);
        } else {
            String key = String.format("%s_%s%s", serviceName, version, "https");
            url = mgtUrlConfig.get(key);
            //如果https 不为空, 返回 https 地址
            if (!TextUtils.isEmpty(url)) {
                return withTrailingSlash(url);
            }
            key = String.format("%s_%s%s", serviceName, version, "default");
            url = mgtUrlConfig.get(key);
            return withTrailingSlash(url);
        }
        // Reached only when both arguments are empty, giving null.
        return url;
    }

    public void addMgtUrlConfig(HashMap<String, String> map) {
        // Entries overwrite existing ones with the same key; a null or empty map is ignored.
        if (map != null && !map.isEmpty()) mgtUrlConfig.putAll(map);
    }

    public RedirectConfig getRedirectConfig(String key){
        return mRedirectConfigHashMap.get(key);
    }
    public void putRedirectConfig(Map<String, RedirectConfig> map) {
        mRedirectConfigHashMap.putAll(map);
    }
    /**
     * Null or empty input gives null; "a/" stays as it is, "a" becomes "a/".
     */
    public static String withTrailingSlash(String origin) {
        return TextUtils.isEmpty(origin) ? null : (origin.endsWith("/") ? origin : String.format("%s/", origin));
    }

    // The callers name the server addresses and the other settings under these names as well.

    public ServerUrls getServerUrls() {
        return getAddr();
    }

    public ServerUrls getUrls() {
        return getAddr();
    }

    public ServerUrls getEnvConfig() {
        return getAddr();
    }

    public ServerUrls getServerConfig() {
        return getAddr();
    }

    public ServerUrls getServers() {
        return getAddr();
    }

    public ServerUrls getDefaultUrls() {
        return getAddr();
    }

    public ServerUrls getServerInfo() {
        return getAddr();
    }

    public ServerUrls getServerHosts() {
        return getAddr();
    }

    /** The patch server and fetch delay; PatchFetcher names it getPatchServer. */
    public PatchConfig getPatchConfig() {
        // Created on first use like addr and other, so this getter does not return null.
        if (patch == null) {
            patch = new PatchConfig();
        }
        return patch;
    }

    public PatchConfig getPatchServer() {
        return getPatchConfig();
    }

    public MiscConfig getMiscConfig() {
        return getOther();
    }

    /** The app comment prompt's values: the activation values of the other settings. */
    public MiscConfig getAppCommentConfig() {
        return getOther();
    }
}
