/*
 * Callback receiving an item index and a resource id on scroll.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

public interface OnItemScrollListener {

	void onItemScroll(int index, int resId);
}
