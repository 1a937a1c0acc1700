/*
 * Ordered, named set of filters through which a session's inbound responses, exceptions and
 * outbound messages pass.
 */
package com.ixrarel.mobile.filter;

import com.ixrarel.mobile.net.request.Request;

public interface FilterChain {
	public void fireInbound(Request request, Object response);

	public void fireException(Request request, Throwable throwable);

	public void fireOutbound(Object message);

	public void addFirst(String filterName, Filter filter);

	public Filter removeFilter(String filterName);

	public void addLast(String filterName, Filter filter);

	public Filter getFilter(String filterName);

	/**
	 * One named position in the chain; its context forwards events onward from it.
	 */
	public interface FilterEntry {
		public String getName();

		public Filter getFilter();

		public Filter.FilterContext getNextContext();
	}
}
