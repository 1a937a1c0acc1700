package com.ixrarel.mobile.android.ui.filter;

import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ui.ad.action.ActionEntry;
import com.ixrarel.mobile.android.ui.ad.action.SelectOptionEvent;

/**
 * 接收
 *
 */
public interface TaskFilter {

    /**
     * Returns true when the resource, action entry and selection event together pass this filter.
     */
    boolean accept(AdResource item, ActionEntry actionItem, SelectOptionEvent selectOptionEvent);
}
