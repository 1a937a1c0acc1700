package com.teldalin.campo.jsobject;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;

/**
 * dataPos starts empty: the page's earlier choice (its positions) is added to it (UtilsPlugin.multiDataPicker).
 */
public class MultiData {

	public int dataType;
	
	public Object dataInfo = null;
	
	public ArrayList<String> dataPos = new ArrayList<String>();
	
	public CallbackContext callbackContext = null;
	
	public Object backData = null;
}
