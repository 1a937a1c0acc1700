/*
 * Converts one response for a request into result objects, appending them to output.
 */
package com.ixrarel.mobile.convert.codec;

import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.request.Response;
import com.ixrarel.mobile.net.session.Session2;

import java.util.List;

public interface Processor {

	public void process(Session2 session, Request request, Response response,
			List<Object> output) throws Exception;
}
