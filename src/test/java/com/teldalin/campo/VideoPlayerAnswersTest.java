package com.teldalin.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParser;
import com.teldalin.campo.jsobject.VideoOptions;
import com.teldalin.campo.jsobject.VideoPlayerCallbackData;
import com.teldalin.campo.webview.plugin.utils.VideoPlayerManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the video player answers the page that opened it (VideoPlayerPlugin's options). */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerAnswersTest {

    private final List<PluginResult> sent = new ArrayList<>();

    @After
    public void release() {
        VideoPlayerManager.getInstance().release();
    }

    @Test
    public void anEventAnswersItsCallbackIdWithThePagesOwnDataAndKeepsTheCallback() throws Exception {
        VideoOptions options = new VideoOptions();
        options.setCallbackIds(new String[]{"onPlay", "onEnd"});
        options.setCallbackContext(new CallbackContext("cb9", page()));
        options.setCustom(new JsonParser().parse("{\"lesson\":3,\"tag\":\"intro\"}"));
        VideoPlayerManager.getInstance().setPlayVideoOptions(options);

        VideoPlayerCallbackData data = new VideoPlayerCallbackData();
        data.setCode(0);
        data.setDesc("completed");
        data.setCurrentTime(5000);
        data.setCustom(options.getCustom());
        assertTrue(VideoPlayerManager.getInstance().doCallBack(1, data));

        assertEquals(1, sent.size());
        PluginResult answer = sent.get(0);
        assertTrue(answer.getKeepCallback());
        assertEquals(2, answer.getMultipartMessagesSize());
        assertEquals("onEnd", answer.getMultipartMessage(0).getStrMessage());
        JSONObject body = new JSONObject(answer.getMultipartMessage(1).getMessage()).getJSONObject("");
        assertEquals("completed", body.getString("desc"));
        assertEquals(5000, body.getInt("currentTime"));
        assertEquals(3, body.getJSONObject("custom").getInt("lesson"));
        assertEquals("intro", body.getJSONObject("custom").getString("tag"));
    }

    @Test
    public void withoutAPageNothingIsAnswered() {
        assertFalse(VideoPlayerManager.getInstance().doCallBack(0, new VideoPlayerCallbackData()));
        assertTrue(sent.isEmpty());
    }

    /** The page's web view: what the plug-in sends it is kept. */
    private CordovaWebView page() {
        return (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CordovaWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        sent.add((PluginResult) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }
}
