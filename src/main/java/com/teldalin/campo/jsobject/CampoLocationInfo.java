/*
 * Holder for a location request: timeout starts at 60, mode at 1, and each instance gets its own
 * new PluginLocationData.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class CampoLocationInfo {
    public int timeout = 60;
    public int getLocationMode = 1;
    public PluginLocationData locationData = new PluginLocationData();


    public CallbackContext callbackContext;
    public int errorCode = 0;

}
