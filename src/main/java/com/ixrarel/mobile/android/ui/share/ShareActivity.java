/*
 * Hosts the share-to flow: it turns the incoming intent into a ShareInfo, picks a share handler,
 * and shows a stack of BaseSharePage views whose top page is the content view. When the app is not
 * resumed yet, it stores the intent in LoginActivity.savedIntent and sends the user to a login or
 * guide screen, launched with SHARE_LOGIN_FLAG, and that flag later makes the stored intent be
 * parsed. Events from ShareMessageHandler and calls to onShareEvent are passed on to the handler
 * and the pages. Pages are released on back navigation and on destroy.
 */
package com.ixrarel.mobile.android.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.ixrarel.android.uiframwork.JUIBaseActivity;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.mobile.android.pub.common.MessageBox;
import com.ixrarel.mobile.android.ui.login.activity.IxraRelGuideActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginActivity;
import com.ixrarel.mobile.android.ui.login.activity.LoginShow;
import com.ixrarel.mobile.android.ui.share.pages.BaseSharePage;
import com.ixrarel.mobile.android.ui.share.pages.MainSharePage;
import com.ixrarel.mobile.android.ui.share.forward.ShareForwarder;
import com.ixrarel.mobile.android.ui.share.forward.ShareTarget;
import com.ixrarel.mobile.android.ui.share.forward.ShareDialogDispatcher;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 分享到
 *
 *
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, ShareListener {
    /**
     * Created only on the resumed path of onCreate and handed to onItemClick2; it stays null when
     * the activity redirects to login.
     */
    private ShareMessageHandler messageListener;

    /**
     * Values of the "ShareType" intent extra: TYPE_WEB selects ShareDialogDispatcher and any other
     * value selects ShareForwarder, while TYPE_CHAT also changes how back navigation ends.
     */
    public static int TYPE_CHAT = 0;
    public static int TYPE_FILE = 1;
    public static int TYPE_WEB = 2;

    /**
     * Static, so it is shared by all instances; it is read when a ShareDialogDispatcher is built
     * and by handleRevokeMessage, and reset to null in onDestroy.
     */
    public static ShareContent shareContent = null;

    /**
     * Intent extra key; the value ShareFlag.IXRAREL_SHARE_LOGIN marks a launch that went through
     * the login redirect.
     */
    public static String SHARE_LOGIN_FLAG = "share_login_flag";
    /**
     * Page history; pushView, getContainer and onNewIntent each pass the new top entry to
     * setContentView.
     */
    private Stack<BaseSharePage> viewStack = new Stack<BaseSharePage>();

    private int shareType = 0;
    ShareTarget shareHandler;
    /**
     * Copied from ShareInfo.isFromExternal; when true, back navigation from a chat share finishes
     * without moving the task to the back.
     */
    boolean launchedExternally = false;
    /** Keeps the user's own entry out of the share lists: nobody shares to themselves. */
    public final com.ixrarel.mobile.android.ui.im.adapter.ContactTreeAdapter.ItemFilter itemFilter =
            new com.ixrarel.mobile.android.ui.im.adapter.ContactTreeAdapter.ItemFilter() {
        @Override
        public boolean filter(com.ixrarel.mobile.android.model.MessageBase item) {
            // Returns true only for a non-null item whose title equals the current session user
            // id.
            return item != null && TextUtils.equals(item.title,
                    com.ixrarel.mobile.android.config.session.UserSession.getInstance().getUserId());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not resumed: the share intent is kept so it survives the login detour, then another
        // screen is started and this one finishes.
        if (!AppState.resumed) {
            LoginActivity.savedIntent = getIntent();
            if (UiConfig.stackManager != null) {
                Stack<Activity> stack = UiConfig.stackManager.getStack();
                if (stack == null) {
                    startActivityAndFinish(LoginShow.class);
                } else {
                    // If the guide screen is on top, the bottom activity of the stack is finished
                    // and a fresh guide screen is started; otherwise the login screen is started.
                    if (stack.peek() instanceof IxraRelGuideActivity) {
                        stack.get(0).finish();
                        startActivityAndFinish(IxraRelGuideActivity.class);
                    } else {
                        startActivityAndFinish(LoginActivity.class);
                    }
                }
            } else {
                startActivityAndFinish(LoginShow.class);
            }
        } else {
            // shareHandler is built before the first page is pushed and the listener is
            // registered, because onShareEvent uses shareHandler with no null check.
            getPhotoListFragment();
            pushView(new MainSharePage(this));
            messageListener = new ShareMessageHandler(this);
            onItemClick2(messageListener);
            getContainerId2();
        }
    }

    /**
     * Receives events through onEvent2 and passes each one first to shareHandler, then to every
     * page from the bottom of the stack up, and then checks it by Message.what.
     */
    public class ShareMessageHandler extends WeakActivityListener {

        public ShareMessageHandler(Activity activity) {
            super(activity);
        }

        @Override
        public void onEvent2(WeakActivityListener listener, Object event) {
            if (shareHandler != null) {
                shareHandler.onShareEvent(listener, event);
            }

            for (int i = 0; i < viewStack.size(); i++) {
                BaseSharePage page = viewStack.get(i);
                page.onDataChanged(listener, event);
            }
            // The event is cast to android.os.Message; what values 801 through 806 all lead to
            // handleRevokeMessage, and every other value is ignored here.
            Message msg = (Message) event;
            switch (msg.what) {
                case 801:
                case 802:
                case 803:
                case 804:
                case 805:
                case 806:
                    handleRevokeMessage(msg);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // A new intent goes back one page only, with no slide animation, and releases the page
        // that was on top; with a single page nothing is popped.
        if (viewStack.size() > 1) {
            BaseSharePage currentPage = viewStack.pop();
            currentPage.clearFocus();
            View view = viewStack.peek();
            currentPage.onRelease();
            setContentView(view);
            view.requestFocus();
        }
        // Dismisses the dialog keyed by the previous ShareInfo before re-parsing below replaces
        // the handler.
        if (shareHandler != null && shareHandler.getShareInfo() != null && UiConfig.dialogFactory != null) {
            UiConfig.dialogFactory.dismissDialog(shareHandler.getShareInfo());
        }
        getPhotoListFragment();
    }

    /**
     * Reads ShareType and builds the ShareInfo. On a post-login launch it parses the intent stored
     * before the login detour, not the one that relaunched this activity. info stays null when the
     * intent is null or parsing fails, and ShareForwarder then receives null.
     */
    private void getPhotoListFragment() {
        // 获得传递参数
        Intent intent = getIntent();
        ShareInfo info = null;
        if (intent != null) {
            // Defaults to 0, which equals TYPE_CHAT.
            shareType = intent.getIntExtra("ShareType", 0);
            if (ShareFlag.IXRAREL_SHARE_LOGIN.getValue().equals(intent.getStringExtra(SHARE_LOGIN_FLAG))) {
                info = ShareIntentUtils.parseShareIntent(this, LoginActivity.savedIntent);
                if (info != null) {
                    launchedExternally = info.isFromExternal();
                }

            } else {
                info = ShareIntentUtils.parseShareIntent(this, intent);
                if (info != null) {
                    launchedExternally = info.isFromExternal();
                }
            }
        }
        // Web shares use the static shareContent, not the parsed ShareInfo.
        if (shareType == TYPE_WEB) {
            shareHandler = new ShareDialogDispatcher(this, shareContent);
        } else {
            shareHandler = new ShareForwarder(this, info);
        }
    }

    /**
     * Starts cls with SHARE_LOGIN_FLAG set, so the share flow can be recognised when it comes
     * back, then finishes this activity.
     */
    private <T> void startActivityAndFinish(Class<T> cls) {
        Intent intent = new Intent();
        intent.putExtra(SHARE_LOGIN_FLAG, ShareFlag.IXRAREL_SHARE_LOGIN.getValue());
        intent.setClass(this, cls);
        startActivity(intent);
        finish();
    }

    @Override
    public String getPageTag() {
        return null;
    }

    @Override
    public void onBeforeLayout() {

    }

    @Override
    public JUIBaseActivity self() {
        return this;
    }

    private void getContainerId2() {

    }

    @Override
    public void onClick(View view) {
        // title_button_return steps back one page, or finishes when only the root page is left;
        // title_textview_return always ends the activity, and for an in-app chat share it first
        // sends the task to the back.
        switch (view.getId()) {
            case com.ixrarel.mobile.android.ixrarel.R.id.title_button_return:
                getContainer();
                break;
            case com.ixrarel.mobile.android.ixrarel.R.id.title_textview_return:
                getContainer();
                if (shareType == TYPE_CHAT && !launchedExternally) {
                    moveTaskToBack(true);
                }
                finish();
                break;
        }
    }

    /**
     * Shows the already-revoked alert, which finishes the activity on confirm, when any message in
     * the list has a non-empty roomName equal to shareContent.messageId. It returns early when
     * there is no shared content or no payload. msg.obj must be an ArrayList of ChatMessageBase.
     */
    private void handleRevokeMessage(Message msg) {
        if (shareContent == null || msg.obj == null) {
            return;
        }
        boolean alert = false;
        @SuppressWarnings("unchecked") ArrayList<ChatMessageBase> list = (ArrayList<ChatMessageBase>) msg.obj;
        for (ChatMessageBase message : list) {
            if (!TextUtils.isEmpty(message.roomName) && message.roomName.equals(shareContent.messageId)) {
                alert = true;
                break;
            }
        }
        if (alert) {
            new MessageBox().show(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_MESSAGE_ALREADY_REVOKE,
                    new MessageBox.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    ShareActivity.this.finish();
                }
            }, this);
        }
    }

    /**
     * The outgoing page loses focus and both pages slide in the forward direction before the new
     * page becomes the content view; the first page is pushed without animation.
     */
    public void pushView(BaseSharePage newPage) {
        if (viewStack.size() > 0) {
            BaseSharePage oldPage = viewStack.peek();
            oldPage.clearFocus();
            ShareAnimationHelper.slidePair(oldPage, newPage, true);
        }
        viewStack.push(newPage);
        setContentView(newPage);
        newPage.requestFocus();
    }

    /**
     * Back step: with two or more pages it pops the top one, slides back, releases the popped page
     * and shows the new top, which it returns; with one page it finishes and returns null.
     * Example: the stack [Main, Contacts] becomes [Main], and Main is returned.
     */
    private View getContainer() {
        View currentPage = null;
        if (viewStack.size() > 1) {
            View oldPage = viewStack.pop();
            oldPage.clearFocus();
            currentPage = viewStack.peek();
            ShareAnimationHelper.slidePair((BaseSharePage) oldPage, (BaseSharePage) currentPage, false);
            ((BaseSharePage) oldPage).onRelease();
            setContentView(currentPage);
            currentPage.requestFocus();
        } else {
            finish();
        }
        return currentPage;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always ends the activity and returns false, even when getContainer only popped a
        // page. moveTaskToBack(isFinishing()) passes true only when getContainer has already
        // called finish, which lets a non-root task move back; otherwise the task moves only if
        // this activity is its root.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getContainer();
            if (shareType == TYPE_CHAT && !launchedExternally) {
                moveTaskToBack(this.isFinishing());
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Clears the static content so a later instance does not see this share's data.
        shareContent = null;
        Stack<Activity> stack = UiConfig.stackManager != null ? UiConfig.stackManager.getStack() : null;
        // When this share screen is the only activity left, reconnectMode is set to 2, and
        // showDialogDelayed gets false only when pendingOp is 2.
        if (stack != null && stack.size() == 1) {
            Activity activity = stack.peek();
            if (activity instanceof ShareActivity) {
                AppState.reconnectMode = 2;
                showDialogDelayed(
                        0,
                        ConnectionState.pendingOp == 2 ? false
                                : true
                );
            }
        }

        super.onDestroy();
        // Every remaining page, from bottom to top, is released before the stack is emptied.
        if (viewStack != null && viewStack.size() > 0) {
            for (int i = 0; i < viewStack.size(); i++) {
                BaseSharePage page = viewStack.get(i);
                page.onRelease();
            }
            viewStack.clear();
        }
    }

    @Override
    public void onShareEvent(String action, Object state) {
        shareHandler.onShareEvent(action, state);
    }
}
