/*
 * Lets a web page show or hide a native input bar. execute takes the TemplateFragment of the
 * hosting CampoActivity, attaches that fragment's MessageSender to its web view, then forwards the
 * request and callback context to the sender. When the host is not a CampoActivity, both actions
 * do nothing and send no callback.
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

public class InputBarPlugin extends CampoPlugin {
    private final String     SHOWINPUTBAR     = "showInputBar";
    private final String     HIDEINPUTBAR     = "hideInputBar";

    public InputBarPlugin() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        log("InputBarPlugin", action, args);
        Activity activity = cordova.getActivity();
        MessageSender messageSender = null;
        // The sender is attached to the fragment's web view on every call, whichever action
        // follows.
        if(activity instanceof CampoActivity) {
            CampoActivity campoActivity = (CampoActivity)activity;
            TemplateFragment templateFragment = (TemplateFragment)campoActivity.supportFragment;
            messageSender = templateFragment.eventDispatcher;
            messageSender.attach(templateFragment.getCampo().getWebView());
        }

        if(SHOWINPUTBAR.equals(action)) {
            if(messageSender != null) {
                int length = args.length();

                String data = null;
                String title = null;
                String jid= null;
                int moduleId= 0;
                String moduleRamKey = null;
                String hideFlag = "1";
                // Arguments are positional, and missing trailing ones keep their defaults: null
                // strings, moduleId 0 and hideFlag "1". Example: ["d","t","true","7"] gives
                // moduleId 7, a null moduleRamKey and hideFlag "1".
                for (int i= 0; i < length; i++)
                {
                    switch (i)
                    {
                        case 0:
                            data = args.getString(i);
                            break;
                        case 1:
                            title = args.getString(i);
                            break;
                        case 2:
                            jid = args.getString(i);
                            break;
                        case 3:
                            // moduleId arrives as a string, and a non-numeric value throws
                            // NumberFormatException out of execute.
                            moduleId = Integer.parseInt(args.getString(i));
                            break;
                        case 4:
                            moduleRamKey = args.getString(i);
                            break;
                        case 5:
                            // The sixth argument must be an object with a "hideFlag" key, or
                            // getString throws.
                            hideFlag = args.getJSONObject(i).getString("hideFlag");
                            break;
                    }
                }
                // The third argument reaches the sender as a boolean, true only for "true" in any
                // letter case.
                messageSender.sendRequest(callbackContext, data, title, Boolean.parseBoolean(jid), moduleId, moduleRamKey, hideFlag);
            }
        }else if(HIDEINPUTBAR.equals(action)) {
            if(messageSender != null) {
                // Hiding forwards only the callback context to the sender.
                messageSender.sendCallbackContext(callbackContext);
            }
        }
        return true;
    }
}
