/*
 * Mutable holder that pairs a handler id and an intercept flag with a Cordova callback context.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class BackIntercepter {

	public String goBackHandlerID = null;
	public boolean isIntercept = false;
	public CallbackContext callbackContext;
}
