/*
 * Supplies the filter registry that each BaseSession applies to its new chain during construction.
 */
package com.ixrarel.mobile.net.request;

import com.ixrarel.mobile.filter.DefaultFilterRegistry;

public interface FilterChainProvider {
    DefaultFilterRegistry getFilterChainBuilder();
}
