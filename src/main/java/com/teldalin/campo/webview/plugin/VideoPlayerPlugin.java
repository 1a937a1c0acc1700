/*
 * Starts and ends native video playback for the web page. A play call builds new VideoOptions from
 * an array of callback ids and an options object, stores them in the VideoPlayerManager singleton,
 * and asks the hosting TemplateFragment to start playback. An end call builds options plus
 * end-of-video tips, hands both to the manager, and asks the fragment to end playback.
 * setVideoOptions maps the JSON keys onto VideoOptions, and convertJsonObject turns the custom
 * value into a Gson tree.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;

import cn.dalderel.nuwa.Hack;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.teldalin.campo.jsobject.VideoEndTips;
import com.teldalin.campo.jsobject.VideoOptions;
import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.TemplateFragment;
import com.teldalin.campo.webview.plugin.utils.VideoPlayerManager;
import com.ixrarel.mobile.android.util.log.Logger;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayerPlugin extends CampoPlugin {

    /**
     * Action names, matched exactly. An action that matches neither only logs and returns true.
     */
    private final String PLAY_ACTION = "play";
    private final String END_ACTION = "end";

    /**
     * Replaced by every play call and by every end call that has arguments, so options are not
     * carried from one call to the next.
     */
    private VideoOptions mVideoOptions;

    public VideoPlayerPlugin() {
        // Never runs; only keeps a reference to the hotfix Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Activity activity = cordova.getActivity();
        VideoEndTips videoEndTips = null;
        log("VideoPlayerPlugin", action, args);
        TemplateFragment templateFragment = null;
        // Only a CampoActivity supplies the fragment. On any other host the manager is still
        // updated but no playback request is made.
        if (activity instanceof CampoActivity) {
            CampoActivity campoActivity = (CampoActivity) activity;
            templateFragment = (TemplateFragment) campoActivity.supportFragment;
        }

        int len = args.length();

        if (PLAY_ACTION.equals(action)) {
            Logger.debug("VideoPlayerPlugin", "play: " + len);
            mVideoOptions = new VideoOptions();
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        // optJSONArray returns null for a value that is not an array, which leaves
                        // the callback ids unset. Each item is read through optString.
                        JSONArray array = args.optJSONArray(i);
                        if (array != null) {
                            Logger.debug("VideoPlayerPlugin", "play: " + array.toString());
                            int l = array.length();
                            String[] callbackIds = new String[l];
                            for (int j = 0; j < l; ++j) {
                                callbackIds[j] = array.optString(j);
                            }
                            mVideoOptions.setCallbackIds(callbackIds);
                        }
                        break;
                    case 1:
                        // The manager and fragment are reached only when argument 1 is a JSON
                        // object. A call that sends only the id array just stores the ids in the
                        // field.
                        JSONObject jsonObject = args.optJSONObject(i);
                        if (jsonObject != null) {
                            Logger.debug("VideoPlayerPlugin", "mVideoOptions");
                            setVideoOptions(jsonObject, mVideoOptions);
                            mVideoOptions.setCallbackContext(callbackContext);
                            if (mVideoOptions != null) {
                                VideoPlayerManager.getInstance().setPlayVideoOptions(mVideoOptions);
                                if (templateFragment != null) {
                                    templateFragment.requestVideoPlayback();
                                }
                            }
                        }
                        break;
                }
            }
        }

        if (END_ACTION.equals(action)) {
            Logger.debug("VideoPlayerPlugin", "end");
            for (int i = 0; i < len; ++i) {
                switch (i) {
                    case 0:
                        // Fresh options are created here, so an end call does not reuse those of
                        // an earlier play.
                        mVideoOptions = new VideoOptions();
                        JSONObject jsonObject = args.optJSONObject(i);
                        if (jsonObject != null) {
                            setVideoOptions(jsonObject, mVideoOptions);
                            mVideoOptions.setCallbackContext(callbackContext);
                        }
                        break;
                    case 1:
                        // Tips come from argument 1. A missing type reads as 0 and missing texts
                        // read as empty strings, and the button title and URL are read only if a
                        // button object is present.
                        JSONObject objArgs = args.optJSONObject(i);
                        if (objArgs != null) {
                            videoEndTips = new VideoEndTips();
                            videoEndTips.setType(objArgs.optInt("type"));
                            videoEndTips.setText(objArgs.optString("text"));
                            JSONObject objButton = objArgs.optJSONObject("button");
                            if (objButton != null) {
                                videoEndTips.setTitle(objButton.optString("title"));
                                videoEndTips.setUrl(objButton.optString("url"));
                            }
                        }
                        break;
                }
            }

            // Without a tips object nothing is handed to the manager, even when options were
            // parsed from argument 0.
            if (videoEndTips != null) {
                Logger.debug("VideoPlayerPlugin", "videoCompleted");
                VideoPlayerManager.getInstance().setEndVideoOptions(mVideoOptions, videoEndTips);
                if (templateFragment != null) {
                    templateFragment.requestVideoEnd();
                }
            }
        }

        return true;
    }

    private void setVideoOptions(JSONObject jsonObject, VideoOptions videoOptions) {
        // Defaults: autoplay is true, currentTime is 0, and missing string keys read as empty
        // strings. Tip and button fields are set only when their objects are present.
        videoOptions.setAutoplay(jsonObject.optBoolean("autoplay", true));
        videoOptions.setUrl(jsonObject.optString("url"));
        videoOptions.setTitle(jsonObject.optString("title"));
        videoOptions.setCurrentTime(jsonObject.optInt("currentTime", 0));
        JSONObject tipJsonobject = jsonObject.optJSONObject("tip");
        if (tipJsonobject != null) {
            videoOptions.setLayerText(tipJsonobject.optString("text"));
            JSONObject buttonJsonobject = tipJsonobject.optJSONObject("button");
            if (buttonJsonobject != null) {
                videoOptions.setButtonColor(buttonJsonobject.optString("color"));
                videoOptions.setButtonTitle(buttonJsonobject.optString("title"));
                videoOptions.setButtonUrl(buttonJsonobject.optString("url"));
            }
        }

        // opt returns a value of any JSON type. It is parsed again as text by Gson, and
        // getAsJsonObject requires an object, so a custom value that is not a JSON object throws
        // here.
        Object customObj = jsonObject.opt("custom");
        if (customObj != null) {
            videoOptions.setCustom(convertJsonObject(customObj));
        }
    }

    /**
     * Moves a value from org.json to Gson by writing it to text and parsing that text again.
     */
    private JsonObject convertJsonObject(Object obj){
        String jsonStr = obj.toString();

        JsonObject jsonElementObj = new JsonParser().parse(jsonStr).getAsJsonObject();
        return jsonElementObj;
    }
}
