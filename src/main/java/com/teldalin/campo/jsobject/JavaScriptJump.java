/*
 * Extends JavaScriptObject's notify fields with a single url string.
 */
package com.teldalin.campo.jsobject;

// 页面跳转
public class JavaScriptJump extends JavaScriptObject{

	public String url;
}
