/*
 * Callbacks RevokePresenter drives on a chat screen: the first-revoke and notice dialogs, marking
 * a message revoked, taking the mask callback that sends the revoke, and notifying a room, on top
 * of list refresh and progress hiding.
 */
package com.ixrarel.mobile.android.ui.im.revoke;

import android.content.Context;

import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.pub.common.MessageSender;

public interface RevokeView extends RevokeRefreshView {
    void showRevokeDialog(int stringResId, ChatMessageBase chatMessageBase, Context context);

    void showRevokeNoticeDialog(int stringResId, MessageSender.NoticeCallback callback, Context context);

    void setRevoked(ChatMessageBase chatMessageBase);

    void removeObserver(BaseActivity.MaskCallback maskCallback);

    void notifyRevoked(String roomName);

}
