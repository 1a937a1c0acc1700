/*
 * Holder of a text string and a hasWebpage flag, which defaults to false.
 */
package com.teldalin.campo.jsobject;

// InviteMsgContent class
public class InviteMsgContent {

	public String text;
	
	public boolean hasWebpage;
	
}
