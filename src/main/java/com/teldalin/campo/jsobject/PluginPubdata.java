/*
 * Bundles the string data from the JavaScript call, a JSONObject for output and the Cordova
 * CallbackContext through which that call is answered.
 */
package com.teldalin.campo.jsobject;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * 和js交互时调用addPubdataEventListener时传入的参数
 */
public class PluginPubdata {
    public String data;
    public JSONObject outObject;
    public CallbackContext callbackContext;

    public PluginPubdata() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
