/*
 * Concrete filter registry that adds nothing to the base registry.
 */
package com.ixrarel.mobile.filter;

public class DefaultFilterRegistry extends FilterRegistry {

	public DefaultFilterRegistry() {
		super();
	}

}
