/*
 * Base holder of two strings, notify_type and notify_object, which the download and jump classes
 * inherit.
 */
package com.teldalin.campo.jsobject;

public class JavaScriptObject {

	public String notify_type;
	public String notify_object;	//	对象
}
