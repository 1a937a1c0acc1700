/*
 * Holder of a mode int, a video URL string and a Cordova callback.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class FullScreenInfo {
	public int mode;
	public String videoURL;
	public CallbackContext callbackContext = null;
}
