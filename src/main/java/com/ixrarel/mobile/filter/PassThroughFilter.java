/*
 * Filter that forwards every inbound, outbound and exception event unchanged to the next stage.
 * Subclasses override only the events they handle and inherit forwarding for the rest.
 */
package com.ixrarel.mobile.filter;

import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;

public class PassThroughFilter implements Filter {

	@Override
	public void filterInbound(FilterContext context, Session2 session,
			Request request, Object response) throws Exception {
		// Forwarding keeps the event moving toward the tail; skipping this call would end the
		// inbound path at this filter.
		context.fireInbound(session, request, response);
	}

	@Override
	public void filterOutbound(FilterContext context, Object message,
			Session2 session) throws Exception {
		context.fireOutbound(message, session);
	}

	@Override
	public void filterException(FilterContext context, Session2 session,
			Request request, Throwable throwable) throws Exception {
		context.fireException(session, request, throwable);
	}

}
