/*
 * AdvertDialog forwards each page tap here after handling the ad click.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

public interface OnItemSelectedListener {
	void onItemSelected(int index, int resId);
}
