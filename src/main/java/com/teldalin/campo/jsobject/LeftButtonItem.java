/*
 * Holder of a title, an icon path, a callback id and a Cordova callback context, all null by
 * default.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class LeftButtonItem {

	public String title = null;
	public String iconPath = null;
	public String callbackId = null;
	public CallbackContext callbackContext = null;
	
}
