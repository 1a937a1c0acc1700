/*
 * Two static int tables; getOffsetCount returns the length of offsets.
 */
package com.ixrarel.mobile.android.support;

public class IndexTables {

	public static int[] indexes = new int[] { 0, 1, 2, 3 };

	public static int[] offsets = new int[] { 1, 2, 3 };

	public static int getOffsetCount() {
		return offsets.length;
	}

}
