package com.ixrarel.mobile.android.pub.common;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.mobile.android.model.ChatMessageBase;

/**
 * The chat screens' revoke dialogs: the first revoke's explanation (its confirm revokes the
 * message through the presenter), the notices, and the server's answer to a revoke. The type of
 * the open chat (SUC, MUC, GROUP) is kept for the revoke's tracking.
 */
public class MessageSender {

    /** Told when the user closes a notice. */
    public interface NoticeCallback {
        void onConfirm();
    }

    /** Revokes a message once the user confirmed it (the chat screens' RevokePresenter). */
    public interface RevokeHandler {
        void trackRevoke(ChatMessageBase message, String type);
    }

    public static String currentChatType;

    private RevokeHandler presenter;

    public void setPresenter(RevokeHandler presenter) {
        this.presenter = presenter;
    }

    /** A notice with one button; the callback (may be null) is told when it is closed. */
    public void showRevokeNoticeDialog(int messageRes, final NoticeCallback callback, Context context) {
        DialogFactory.showKnownDialog((Activity) context, 0, context.getString(messageRes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
    }

    /** The same as showRevokeNoticeDialog. */
    public void show(int messageRes, NoticeCallback callback, Context context) {
        showRevokeNoticeDialog(messageRes, callback, context);
    }

    /** Explains the revoke; its confirm revokes the message. */
    public void showRevokeDialog(int messageRes, final ChatMessageBase message, Context context) {
        DialogFactory.showConfirmDialog((Activity) context, 0, context.getString(messageRes), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.trackRevoke(message, currentChatType);
                }
            }
        }, null);
    }

    /** Shows the server's answer to a revoke. */
    public void send(String text, Activity activity) {
        DialogFactory.showKnownDialog(activity, 0, text, null);
    }
}
