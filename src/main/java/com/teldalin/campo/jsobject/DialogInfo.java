/*
 * Describes a dialog as a type (normal 0 or list 1), a title, a message, optional cancel and ok
 * buttons, list items and a Cordova callback.
 */
package com.teldalin.campo.jsobject;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;

public class DialogInfo {
	
	/**
	 * These values are static but not final; the constructor compares against their current
	 * values.
	 */
	public static int type_normal = 0;
	public static int type_list = 1;
	
	/**
	 * Inner non-static class, so each dialogButton is created from a DialogInfo instance, as in
	 * info.new dialogButton().
	 */
	public class dialogButton {
		public String title = null;
		public String callbackId = null;
		
		@Override
		public String toString() {
			return "dialogButton [title=" + title + ", callbackId="
					+ callbackId + "]";
		}
	}
	
	public int type = type_normal;
	public String title = null;
	public String message = null;
	public dialogButton cancel = null;
	public dialogButton ok = null;
	public ArrayList<dialogButton> listItems = null;
	
	public CallbackContext callbackContext = null;

	public DialogInfo(int s) {
		type = s;
		// For example, new DialogInfo(1) gets an empty listItems, while 0 or any other int leaves
		// it null.
		if(s == type_list){
			listItems = new ArrayList<dialogButton>();
		}
	}

	@Override
	public String toString() {
		return "DialogInfo [type=" + type + ", title=" + title + ", message="
				+ message + ", cancel=" + cancel + ", ok=" + ok
				+ ", listItems=" + listItems + "]";
	}
	
	
}
