/*
 * A mutable pair of two strings, first and second; it is not deep-copyable.
 */
package com.ixrarel.mobile.android.model2;

public class Pair{

	public Pair() {
	}
	
	public String first;
	
	public String second;
}
