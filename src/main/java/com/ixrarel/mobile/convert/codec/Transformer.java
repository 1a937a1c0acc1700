/*
 * Rewrites an outgoing request, returning the request to send in its place.
 */
package com.ixrarel.mobile.convert.codec;

import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;

public interface Transformer {

	public Request transform(Session2 session, Request request);
}
