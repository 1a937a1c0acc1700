/*
 * Holds success and failure tallies, both starting at 0, and a retry limit that starts at 1, all
 * as public mutable fields.
 */
package com.ixrarel.mobile.android.location;

public class LocationCounters {
	public int successCount = 0;
	public int failCount = 0;
	public int maxRetry = 1;

	public LocationCounters() {
	}
}
