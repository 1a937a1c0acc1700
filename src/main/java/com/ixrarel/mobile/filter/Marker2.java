/*
 * Empty marker interface with no methods, implemented by the filter registry.
 */
package com.ixrarel.mobile.filter;

public interface Marker2 {
}
