/*
 * Holds a callback id together with either a data string or a Cordova context. Each constructor
 * sets one of the two and leaves the other null, so callers check which one is present.
 */
package com.teldalin.campo.jsobject;

import org.apache.cordova.CallbackContext;

public class PageReturnCallBack {
	
	public String callbackID = null;
	public CallbackContext context = null;
	public String data = null;
	
	public PageReturnCallBack(String cbID,String d){
		this.callbackID = cbID;
		this.data = d;
	}
	
	public PageReturnCallBack(String cbID,CallbackContext ctx){
		this.callbackID = cbID;
		this.context = ctx;
	}
}
