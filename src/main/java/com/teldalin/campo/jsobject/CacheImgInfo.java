/*
 * Public-field holder grouping an image string, input object, request id, type, position and count
 * with a Cordova callback; imgType starts at 1.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class CacheImgInfo {

	public String imgs = null;
	public Object in = null;
	public String reqid  = null;
	public int    imgType = 1;
	public int    pos = 0;
	public int    count = 0;
	public CallbackContext callbackContext = null;
}
