/*
 * A stage in a filter chain that sees responses and exceptions going inbound and messages going
 * outbound, and decides whether to pass each one on.
 */
package com.ixrarel.mobile.filter;

import com.ixrarel.mobile.net.request.Request;
import com.ixrarel.mobile.net.session.Session2;

public interface Filter {
	public void filterInbound(FilterContext context, Session2 session,
			Request request, Object response) throws Exception;

	public void filterException(FilterContext context, Session2 session,
			Request request, Throwable throwable) throws Exception;

	public void filterOutbound(FilterContext context, Object message,
			Session2 session) throws Exception;

	/**
	 * Given to a filter so it can pass an event to the neighbouring stage; not calling it stops
	 * the event there.
	 */
	public interface FilterContext {
		public void fireInbound(Session2 session, Request request,
				Object message) throws Exception;

		public void fireException(Session2 session, Request request,
				Throwable cause) throws Exception;

		public void fireOutbound(Object response, Session2 session)
				throws Exception;
	}
}
