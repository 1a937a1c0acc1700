package com.ixrarel.mobile.android.uniconfig.b;

import android.net.Uri;
import android.text.TextUtils;

import com.ixrarel.mobile.android.config.UrlConfigManager;
import com.ixrarel.mobile.android.config.model.ServerUrls;
import com.ixrarel.mobile.android.uniconfig.a.Logger;
import com.ixrarel.mobile.android.uniconfig.util.FileUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the config server (the URL settings' "uniconfig-remote-url") whether a config key has a
 * version newer than the one held here. The answer is a JSON object of named entries, each with
 * "ver" and its Base64 "content"; UniConfig applies them.
 */
public class ConfigFetcher
{
    private final String channel;
    private final String configKey;
    private final String configVersion;
    private final String product;
    private final String version;
    private final String key;
    private final String userId;
    private final String token;

    public ConfigFetcher(String channel, String configKey, String configVersion, String product, String version,
                         String key, String userId, String token)
    {
        this.channel = channel;
        this.configKey = configKey;
        this.configVersion = configVersion;
        this.product = product;
        this.version = version;
        this.key = key;
        this.userId = userId;
        this.token = token;
    }

    /** The server's answer, or null when no server is set or the request fails. */
    public String fetch()
    {
        ServerUrls urls = UrlConfigManager.getInstance().getUrlConfig().getServerConfig();
        String base = urls != null ? urls.getUniconfigRemoteUrl() : null;
        if(TextUtils.isEmpty(base))
        {
            return null;
        }
        String url = Uri.parse(base).buildUpon()
                        .appendQueryParameter("channel", channel)
                        .appendQueryParameter("configKey", configKey)
                        .appendQueryParameter("configVersion", configVersion)
                        .appendQueryParameter("product", product)
                        .appendQueryParameter("ver", version)
                        .appendQueryParameter("key", key)
                        .appendQueryParameter("userId", userId)
                        .appendQueryParameter("token", token)
                        .build().toString();
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if(conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return null;
            }
            return FileUtil.readStream(conn.getInputStream(), "UTF-8");
        }
        catch(Exception e)
        {
            Logger.logThrowable(e);
            return null;
        }
        finally
        {
            if(conn != null)
            {
                conn.disconnect();
            }
        }
    }
}
