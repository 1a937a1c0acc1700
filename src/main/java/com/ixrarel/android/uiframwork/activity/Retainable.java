/*
 * isRetained() decides whether ActivityController.finishMatching gathers this activity.
 */
package com.ixrarel.android.uiframwork.activity;

public interface Retainable {
	public boolean isRetained();
}
