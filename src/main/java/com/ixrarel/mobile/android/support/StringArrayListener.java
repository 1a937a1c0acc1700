/*
 * Callback interface that receives an array of strings per call.
 */
package com.ixrarel.mobile.android.support;

public interface StringArrayListener {

	void onStringArray(String[] elements);

}
