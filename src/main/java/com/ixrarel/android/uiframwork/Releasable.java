/*
 * Contract for objects that free the resources they hold when release is called.
 */
package com.ixrarel.android.uiframwork;

public interface Releasable {

	public  void release();

}
