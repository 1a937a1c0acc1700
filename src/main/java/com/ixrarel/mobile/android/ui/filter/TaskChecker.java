/*
 * Reports readiness and decides whether to accept an ad resource together with its action item.
 */
package com.ixrarel.mobile.android.ui.filter;

import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ui.pager.listener.ActionItem;

/**
 * 接收
 *
 */
public interface TaskChecker {
    boolean isReady();
    boolean accept(AdResource item,ActionItem optionEvent);
}
