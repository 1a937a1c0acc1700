/*
 * Groups an icon object, a title, a URL, a summary and a content object, all starting null.
 */
package com.teldalin.campo.jsobject;

public class InviteMsgObject {

	public InviteMsgIconObj iconObj;
	
	public String title;
	
	public String url;
	
	public String summary;
	
	public InviteMsgContent content;
}
