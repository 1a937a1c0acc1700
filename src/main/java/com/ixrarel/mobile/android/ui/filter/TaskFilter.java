package com.ixrarel.mobile.android.ui.filter;

import com.ixrarel.mobile.android.db.account.AdResource;
import com.ixrarel.mobile.android.ui.ad.callback.CompleteCallback;
import com.ixrarel.mobile.android.ui.ad.callback.ProgressCallback;

/**
 * 接收
 *
 */
public interface TaskFilter {

    /**
     * Returns true when the screen shows the resource; the callbacks follow its showing.
     */
    boolean accept(AdResource item, ProgressCallback progressCallback, CompleteCallback completeCallback);
}
