/*
 * Extends ShareListener with getShareInfo, which returns a CustomContentDialog, and onShareEvent,
 * which receives an event with a WeakActivityListener.
 */
package com.ixrarel.mobile.android.ui.share.forward;

import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.ui.share.ShareListener;

public interface ShareTarget extends ShareListener {
    CustomContentDialog getShareInfo();

    void onShareEvent(WeakActivityListener activity, Object event);
}
