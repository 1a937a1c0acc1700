package com.teldalin.campo.jsobject;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;

/**
 * dataPos has no initial list and starts null.
 */
public class MultiData {

	public int dataType;
	
	public Object dataInfo = null;
	
	public ArrayList<String> dataPos;
	
	public CallbackContext callbackContext = null;
	
	public Object backData = null;
}
