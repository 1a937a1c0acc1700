/*
 * Plugin whose three execute overloads each pass their arguments unchanged to the inherited
 * CordovaPlugin implementations, because CampoPlugin defines no execute of its own.
 */
package com.teldalin.campo.webview.plugin;

import cn.dalderel.nuwa.Hack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;

public class ContactsPlugin extends CampoPlugin {

	/**
	 * The Boolean.FALSE branch never runs; it only references Hack.class.
	 */
	public ContactsPlugin() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public boolean execute(String action, String args,
			CallbackContext callbackContext) throws JSONException {
		return super.execute(action, args, callbackContext);
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		return super.execute(action, args, callbackContext);
	}

	@Override
	public boolean execute(String action, CordovaArgs args,
			CallbackContext callbackContext) throws JSONException {
		return super.execute(action, args, callbackContext);
	}

}
