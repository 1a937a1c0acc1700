/*
 * String constants for six notify types. Each value is the field name written in camel case, so
 * comparisons must use the exact string, such as scrollToTop.
 */
package com.teldalin.campo.jsobject;

public class NATIVE_HANDLE_TYPE {

	public static final String RELOADDYNAMICIMAGE = "reloadDynamicImage";
	
	public static final String SENDDYNAMICERROR  = "sendDynamicError";
	
	public static final String NEWMESSAGE = "newMessage";
	
	public static final String DELETEDYNAMIC = "deleteDynamic";
	
	public static final String SENDDYNAMICOK	 = "sendDynamicOk";
	
	public static final String SCROLLTOTOP	= "scrollToTop";
}
