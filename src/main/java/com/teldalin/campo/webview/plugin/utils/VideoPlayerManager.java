/*
 * Singleton store for one video player session: the options of the video being played, the options
 * and tips for what happens when it ends, and a guide-shown flag kept in SharedPreferences. The
 * play options must be set before doCallBack can reach JavaScript, because events go through the
 * CallbackContext those options hold. release clears all three session fields, so later callbacks
 * are dropped.
 */
package com.teldalin.campo.webview.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teldalin.campo.jsobject.VideoEndTips;
import com.teldalin.campo.jsobject.VideoOptions;
import com.teldalin.campo.jsobject.VideoPlayerCallbackData;
import com.ixrarel.mobile.android.json.JsonHelper;

import java.util.ArrayList;

import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerManager {

    private static VideoPlayerManager mInstance;
    private static final Object syncObj = new Object();
    private VideoOptions mPlayVideoOptions;
    // 视频结束的时候的操作
    private VideoOptions mEndVideoOptions;
    private VideoEndTips mVideoEndTips;
    private SharedPreferences mSharedPreferences;
    private static final String VIDEO_PLAYER_PREFERENCES = "video_player_preferences";
    private static final String VIDEO_PLAYER_GUIDE_SHOW = "campo_video_player_guide_show";

    public static VideoPlayerManager getInstance() {
        if (null == mInstance) {
            synchronized (syncObj) {
                if (null == mInstance) {
                    mInstance = new VideoPlayerManager();
                }
            }
        }
        return mInstance;
    }

    private VideoPlayerManager() {
    }

    /**
     * Preferences are fetched from the application context on every call, so the field only caches
     * the last lookup. apply writes asynchronously.
     */
    public void setShowTag(Context context, boolean showTag) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(VIDEO_PLAYER_PREFERENCES,
                Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(VIDEO_PLAYER_GUIDE_SHOW, showTag).apply();
    }

    public boolean isShowGuide(Context context) {
        mSharedPreferences = context.getApplicationContext().getSharedPreferences(VIDEO_PLAYER_PREFERENCES,
                Context.MODE_PRIVATE);
        // Defaults to false until setShowTag has stored a value.
        return mSharedPreferences.getBoolean(VIDEO_PLAYER_GUIDE_SHOW, false);
    }

    public void setPlayVideoOptions(VideoOptions options) {
        mPlayVideoOptions = options;
    }

    public VideoOptions getPlayVideoOptions() {
        return mPlayVideoOptions;
    }

    public void setEndVideoOptions(VideoOptions options, VideoEndTips tips) {
        mEndVideoOptions = options;
        mVideoEndTips = tips;
    }

    public VideoOptions getEndVideoOptions() {
        return mEndVideoOptions;
    }

    public VideoEndTips getVideoEndTips() {
        return mVideoEndTips;
    }

    public void release() {
        mPlayVideoOptions = null;
        mEndVideoOptions = null;
        mVideoEndTips = null;
    }

    /**
     * Returns true only when data serialized to a JSON object and a message was sent. With no play
     * options or no CallbackContext, nothing happens and false is returned.
     */
    public boolean doCallBack(int index, VideoPlayerCallbackData data) {
        boolean r = false;
        if (mPlayVideoOptions != null && mPlayVideoOptions.getCallbackContext() != null) {
            String result = JsonHelper.getMapper().toJson(data);
            // A null serialization is replaced before parsing; text that does not parse as a JSON
            // object leaves r false.
            if (result == null)
                result = "";
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("", new JSONObject(result));
                r = true;
            } catch (JSONException e) {
                // 数据无法解析时不回调
            }
            if (r) {
                // The message is a multipart result: first the callback ID looked up by index,
                // then the JSON payload. keepCallback leaves the JavaScript callback registered
                // for later events.
                String key = mPlayVideoOptions.getCallbackId(index);
                PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
                PluginResult pluginResult1 = new PluginResult(PluginResult.Status.OK, key);
                ArrayList<PluginResult> list = new ArrayList<PluginResult>();
                list.add(pluginResult1);
                list.add(pluginResult);
                PluginResult pluginResult2 = new PluginResult(PluginResult.Status.OK, list);
                pluginResult2.setKeepCallback(true);
                mPlayVideoOptions.getCallbackContext().sendPluginResult(pluginResult2);
            }
        }
        return r;
    }

}
