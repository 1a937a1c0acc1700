/*
 * Concrete filter chain with the base behaviour and nothing added.
 */
package com.ixrarel.mobile.filter;

import com.ixrarel.mobile.net.session.Session2;

public class DefaultFilterChain extends BaseFilterChain {

	public DefaultFilterChain(Session2 session) {
		super(session);
	}
}
