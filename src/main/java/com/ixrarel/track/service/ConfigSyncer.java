/*
 * Holds the event config in a static field that is shared by every instance, so Tracker's own
 * ConfigSyncer and getInstance() see the same value. init loads the stored config; syncConfig
 * sends the stored version to the server, and a usable reply is stored, swapped in and restarts
 * the batch timer. getConfig throws a NullPointerException until init has run.
 */
package com.ixrarel.track.service;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixrarel.mobile.net.request.ResponseCallback;
import com.ixrarel.mobile.net.okhttp.OkHttpResponse;
import com.ixrarel.track.dao.EventConfigDao;
import com.ixrarel.track.log.TrackLogger;
import com.ixrarel.track.model.AppContextProvider;
import com.ixrarel.track.model.EventConfig;
import com.ixrarel.track.net.TrackUploader;

import java.io.IOException;

public class ConfigSyncer {

    private static EventConfig config;
    private static ConfigSyncer instance = new ConfigSyncer();

    /**
     * Public, so callers such as Tracker can make their own instances; all of them share the
     * static config.
     */
    public ConfigSyncer() {
    }

    public static ConfigSyncer getInstance() {
        return instance;
    }

    public EventConfig.ConfigDetail getConfig() {
        return config.getConfig();
    }

    public void init(AppContextProvider resource) {
        EventConfigDao configStorage = new EventConfigDao(resource.getContext());
        config = configStorage.loadConfig();
    }

    public void syncConfig(final AppContextProvider appInfo) {
        final EventConfigDao configStorage = new EventConfigDao(appInfo.getContext());
        // Reads from storage again rather than using the static field.
        EventConfig eventConfig = configStorage.loadConfig();

        String md5 = eventConfig.getVer();

        TrackUploader uploader = TrackUploader.getInstance(appInfo);

        uploader.fetchConfig(md5, new ResponseCallback<OkHttpResponse>() {
            @Override
            public void onError(Exception e) {
                TrackLogger.logException("sync trackEventConfig error ! message : " + e
                        .getMessage(), e);
            }

            @Override
            public void onSuccess(OkHttpResponse response) throws IOException {
                Gson mgson = new GsonBuilder().disableHtmlEscaping().create();
                try {
                    EventConfig newConfig = mgson.fromJson(response.readString(), EventConfig.class);
                    // A reply without a config or a version is ignored, and the current config
                    // stays in use.
                    if (newConfig.getConfig() != null && !TextUtils.isEmpty(newConfig.getVer())) {
                        configStorage.updateConfig(newConfig);
                        config = newConfig;

                        // 立即更新batchUploader的upload时间
                        BatchUploader.getInstance().resetUploadTimer();
                    }
                } catch (Exception e) {
                    TrackLogger.logException("parse post response result error ,message :" + e
                            .getMessage(), e);
                }
            }
        });
    }
}
