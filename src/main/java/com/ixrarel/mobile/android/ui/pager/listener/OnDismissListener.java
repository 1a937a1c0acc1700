/*
 * Told when an advert overlay closes; AdvertDialog calls it from its close button.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

public interface OnDismissListener {
	
	public void onDismiss();

}
