/*
 * Bridges a web-page payment request to the native payment SDK. The page sends a Base64-encoded
 * order string, which is decoded to UTF-8. For the "pay" action that string goes to
 * PaymentLauncher together with a callback, and the callback later returns the SDK's result JSON
 * to the page through the same CallbackContext.
 */
package com.teldalin.campo.webview.plugin;

import android.text.TextUtils;
import android.util.Base64;

import cn.dalderel.nuwa.Hack;

import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.payment.PaymentLauncher;
import com.ixrarel.mobile.android.payment.alipay.PayCallback;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用支付宝支付
 */
public class AlipayPlugin extends CampoPlugin {
    private final String GO_PAY = "pay";

    /**
     * The condition unboxes Boolean.FALSE, so the print never runs; the block only references
     * Hack.class.
     */
    public AlipayPlugin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
    	log("AlipayPlugin", action, args);
        // Final so the anonymous callback below can fill it later; both the success path and the
        // empty-string path reply with this object.
        final JSONObject resultJson = new JSONObject();
        String signStr = null;
        if(args.length() > 0) {
        	signStr = args.getString(0);
        }
        // When no argument was passed, signStr stays null here.
        Logger.d("gw-rest-action", "signStr : " + signStr);
        // If decoding fails, the exception is only logged and signStr keeps its value from before
        // the decode.
        try {
			byte[] bs = Base64.decode(signStr, Base64.DEFAULT);
			signStr = new String(bs, "UTF-8");
		} catch (Exception e1) {
			Logger.logException(e1);
		}
        Logger.d("gw-rest-action", "Base64.decode signStr : " + signStr);
        
        if (GO_PAY.equals(action)) {
            if (!TextUtils.isEmpty(signStr)) {
                // PaymentLauncher reports the outcome through onResult, which is where the page
                // finally gets its answer for a started payment.
                PayCallback payCallback = new PayCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onResult(int resultCode, String resultStatus, String memo, String result) {
                        Logger.d("gw-rest-action", "json : " + result);
                        try {
							// "code" is set to "0" before parsing, so if result is not valid JSON
							// the reply still carries code "0" but has no "json" key.
							resultJson.put("code", "0");
                        	resultJson.put("json", new JSONObject(result));
						} catch (Exception e) {
							Logger.logException(e);
						}
                        callbackContext.success(resultJson);
                    }
                };

                PaymentLauncher.startPay(cordova.getActivity(),
                        signStr, payCallback);
            } else {
            	// An empty or missing order string is reported through success, not error, so the
            	// page must check "code" to tell it apart.
            	resultJson.put("code", "-1");
                callbackContext.success(resultJson);
            }
        }
        // True for every action, including unknown ones and a started payment whose answer is
        // still pending.
        return true;
    }
   
}
