/*
 * Receives page taps; ImagePagerAdapter passes the page position and a resId of 0.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

public interface OnItemClickListener {
	
	public void onItemClick(int index, int resId);
}
