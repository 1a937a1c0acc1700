package com.teldalin.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.teldalin.campo.util.NativeNotifier;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notices that the app sends a page (search, workbench, data): they reach its nativeHandle. */
@RunWith(RobolectricTestRunner.class)
public class NativeNotifierTest {

    private static final String PREFIX = "javascript:if(typeof nativeHandle=='function'){nativeHandle(";

    @Test
    public void aNoticeCallsThePagesNativeHandleWithTypeModuleCodeAndBody() throws Exception {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        NativeNotifier.sendNotify(page, "Search", "MobileSearch", 0, new JSONObject().put("keywords", "tea"));
        JSONObject notice = sent(page);
        assertEquals("Search", notice.getString("notifyType"));
        assertEquals("MobileSearch", notice.getString("moduleId"));
        assertEquals(0, notice.getInt("code"));
        assertEquals("tea", notice.getJSONObject("body").getString("keywords"));

        // a body that is no JSON goes through the JSON mapper
        NativeNotifier.sendDataNotify(page, Collections.singletonMap("count", 2));
        notice = sent(page);
        assertEquals("newDataNotify", notice.getString("notifyType"));
        assertEquals("3001", notice.getString("moduleId"));
        assertEquals(2, notice.getJSONObject("body").getInt("count"));
    }

    @Test
    public void nothingGoesToAMissingPageOrWithoutAMessage() {
        WebView page = new WebView(RuntimeEnvironment.getApplication());
        NativeNotifier.callNativeHandle(page, null);
        NativeNotifier.callNativeHandle(null, "{}");
        assertNull(shadowOf(page).getLastEvaluatedJavascript());
    }

    private static JSONObject sent(WebView page) throws Exception {
        String js = shadowOf(page).getLastEvaluatedJavascript();
        assertEquals(PREFIX, js.substring(0, PREFIX.length()));
        return new JSONObject(js.substring(PREFIX.length(), js.length() - 2));
    }
}
