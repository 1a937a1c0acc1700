package com.teldalin.campo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.teldalin.campo.webview.plugin.AlipayPlugin;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A page's payment through the Alipay plug-in: no payment can be made here, so it is answered unpaid. */
@RunWith(RobolectricTestRunner.class)
public class AlipayPaymentTest {

    private final LinkedBlockingQueue<PluginResult> answers = new LinkedBlockingQueue<>();

    @Test
    public void aSignedOrderIsAnsweredWithThePaymentsUnpaidResult() throws Exception {
        String sign = Base64.encodeToString("partner=\"2088\"&out_trade_no=\"T42\"".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        assertTrue(plugin().execute("pay", new JSONArray().put(sign), new CallbackContext("pay1", page())));

        PluginResult answer = answers.poll(10, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(answer.getMessage());
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        assertEquals("0", body.getString("code"));
        assertEquals("6001", body.getJSONObject("json").getString("resultStatus"));
    }

    @Test
    public void anOrderWithoutSignIsRefusedAtOnce() throws Exception {
        plugin().execute("pay", new JSONArray(), new CallbackContext("pay2", page()));
        PluginResult answer = answers.poll(1, TimeUnit.SECONDS);
        assertEquals("-1", new JSONObject(answer.getMessage()).getString("code"));
    }

    private AlipayPlugin plugin() {
        AlipayPlugin plugin = new AlipayPlugin();
        CordovaInterface cordova = (CordovaInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CordovaInterface.class}, (proxy, method, args) -> null);
        plugin.privateInitialize("CPAlipay", cordova, page(), new CordovaPreferences());
        return plugin;
    }

    /** The page's web view: what the plug-in answers is kept. */
    private CordovaWebView page() {
        return (CordovaWebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CordovaWebView.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendPluginResult")) {
                        answers.add((PluginResult) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }
}
