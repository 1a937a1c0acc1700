/*
 * Int constants 0, 1 and 2 for the keyboard-hidden, keyboard-shown and tab-shown states.
 */
package com.teldalin.campo.jsobject;

public class KEYBORD_TYPE {

	public static final int KEYBORAD_HIDE = 0;
	public static final int KEYBORAD_SHOW = 1;
	public static final int TAB_SHOW      = 2;
	
}
