/*
 * Base callbacks for revoke views: refresh list, hide revoke progress.
 */
package com.ixrarel.mobile.android.ui.im.revoke;

public interface RevokeRefreshView {
    void refreshMessageList();

    void hideRevokeProgress();
}
