/*
 * Lets an item report through canShow whether it may be shown.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

public interface ActionItem {
	public boolean canShow();
}
