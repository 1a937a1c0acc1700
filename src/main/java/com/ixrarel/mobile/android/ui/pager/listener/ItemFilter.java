/*
 * Decides, for each AdImage, whether that advert image is accepted.
 */
package com.ixrarel.mobile.android.ui.pager.listener;

import com.ixrarel.mobile.android.db.account.AdImage;

public interface ItemFilter {
	boolean acceptsItem(AdImage item);
}
