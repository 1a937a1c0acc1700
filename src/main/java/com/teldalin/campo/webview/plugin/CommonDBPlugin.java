/*
 * Forwards three SQL actions from the page to the MessageSender of the current TemplateFragment.
 * The CallbackContext is passed along, so the reply comes later from that sender rather than from
 * this method.
 */
package com.teldalin.campo.webview.plugin;

import android.app.Activity;

import cn.dalderel.nuwa.Hack;

import com.teldalin.campo.view.CampoActivity;
import com.teldalin.campo.view.TemplateFragment;
import com.teldalin.campo.view.handler.MessageSender;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class CommonDBPlugin extends CampoPlugin {
    /**
     * Action names accepted from JavaScript; any other action is acknowledged without a reply.
     */
    private static final String EXECUTESQLNONQUERY = "executeSqlNonQuery";
    private static final String EXECUTESQLQUERY = "executeSqlQuery";
    private static final String EXECUTESQLARRNONQUERY = "executeSqlArrNonQuery";

    public CommonDBPlugin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        log("CommonDBPlugin", action, args);
        MessageSender eventDispatcher = null;
        Activity activity = cordova.getActivity();
        if (activity instanceof CampoActivity) {
            CampoActivity campoActivity = (CampoActivity) activity;
            // Assumes supportFragment is a TemplateFragment. Another type throws
            // ClassCastException, and a null fragment throws NullPointerException on the next
            // line.
            TemplateFragment fragment = (TemplateFragment)campoActivity.supportFragment;
            eventDispatcher = fragment.eventDispatcher;
        }
        // Reached when the host activity is not a CampoActivity, or when the fragment has no
        // dispatcher.
        if (eventDispatcher == null) {
            callbackContext.error("Activity is not available");
            return true;
        }

        if (EXECUTESQLNONQUERY.equals(action)) {
            // The non-query call forwards the first argument as is, while the query call forwards
            // its string form.
            eventDispatcher.sendCallbackWithObject(callbackContext, args.get(0));
        } else if (EXECUTESQLQUERY.equals(action)) {
            eventDispatcher.sendCallbackWithString(callbackContext, args.get(0).toString(), 1);
        } else if (EXECUTESQLARRNONQUERY.equals(action)) {
            // The first argument must be a JSONArray here, otherwise getJSONArray throws a
            // JSONException out of execute.
            eventDispatcher.sendCallbackWithArray(callbackContext, args.getJSONArray(0), 2);
        }
        return true;
    }

}
