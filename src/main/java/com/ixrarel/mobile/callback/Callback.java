/*
 * Receives each request's outcome: a converted response or an error.
 */
package com.ixrarel.mobile.callback;

import com.ixrarel.mobile.net.request.Request;

public interface Callback {

	public Object onResponse(Request request,Object response);
	
	public void onError(Request request,Throwable throwable);
	
}
