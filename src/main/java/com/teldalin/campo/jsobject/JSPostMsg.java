/*
 * Pairs a WebView with a PostMsg. The constructor sets both, and the setters replace either one on
 * its own. References are stored as given.
 */
package com.teldalin.campo.jsobject;

import android.webkit.WebView;

public class JSPostMsg {

	private WebView wb = null;
	
	private PostMsg postMsg = null;
	
	public JSPostMsg(WebView wb,PostMsg msg){
		
		this.wb = wb;
		
		this.postMsg = msg;
	}

	public WebView getWb() {
		return wb;
	}

	public void setWb(WebView wb) {
		this.wb = wb;
	}

	public PostMsg getPostMsg() {
		return postMsg;
	}

	public void setPostMsg(PostMsg postMsg) {
		this.postMsg = postMsg;
	}
	
	
}
