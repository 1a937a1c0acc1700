package com.ixrarel.mobile.android.ui.im.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.BindView;

import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatRecord;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.MemberEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {
    @BindView
    JVIEW_ListView g_listview_chat;

    /** 底部区域文本编辑框 */
    @BindView
    JVIEWAtoEditText g_edittext;

    /** 底部区域按钮, 左：切换按钮 */
    @BindView
    Button g_button_switchVoiceTextSend_btn;

    /** 底部区域按钮, 中：象形键盘的中心声音区域按钮，按住说话 */
    @BindView
    Button g_button_oper;

    /** 底部区域按钮, 右：切换象形键盘按钮 */
    @BindView
    Button g_button_switchFaceKeyboard_btn;

    /** 底部区域按钮, ＋号，切换收起象形区域||语音选择位置区域按钮 */
    @BindView
    Button g_button_addOperate_btn;

    /** 底部区域象形键盘的容器 */
    @BindView
    LinearLayout g_hs_bottom_faceLayout;

    /** 底部区域按钮，按住说话按钮的外容器View */
    @BindView
    View g_view_bottom;

    /** 底部区域不可发言时显示的提示文本 */
    @BindView
    JVIEWTextView g_textview_over;

    @BindView
    JUIBase_SmoothProgressBar g_smoothProgressBar;

    public interface ActionCallback {
        void execute();
    }

    private ChatListAdapter chatAdapter = null;

    /**
     * single message
     */
    ArrayList<ConversationInfo> sucMessages = new ArrayList<>();

    /**
     * group message
     */
    ArrayList<ImChatBase> mucMessages = new ArrayList<>();
    ArrayList<ListItem> extraItems = new ArrayList<>();

    /**
     * 当前会话类型, null:未确定类型, SUC:单人会话, MUC:多人会话
     */
    public String chatType = null;
    public String roomId = null;
    public String chatJid;

    private SummaryToIMInfo summaryInfo;

    /**
     * 多人会话信息
     */
    private OrgTreeNode mucInfo = null;

    private ConfirmDialog confirmDialog2 = null;

    private String pendingForwardId;
    public static MessageBase currentChatTarget;

    public MediaPlayer mediaPlayer = null;
    private TextView menuTitleView = null;

    private boolean hasPendingSend = false;
    private boolean fromNotification = false;

    private final ChatHandler2 handler4 = new ChatHandler2(this);

    Timer recordTimer;
    int timerCount;

    private static class ChatHandler2 extends Handler {

        // 协议接收处理
        static final int RESP_SENDMSG2 = 100123;
        // 录音处理
        static final int VOICE_RECORDING = 0;
        static final int VOICE_MAX_TIME = 1;

        private WeakReference<ChatActivity> activityRef;
        static final int APPEND_MESSAGE = 4;
        static final int INIT_LIST = 5;
        static final int UPDATE_SINGLE_INFO = 6;
        static final int UPDATE_MULTI_INFO = 7;
        public static final int HANDLE_ACTION = 100225;
        public static final int MARK_LAST = 100;
        static final int SEND_FILE = 2;
        static final int SHOW_MSG = 3;

        public ChatHandler2(ChatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        void postMessage(int what, Object obj) {
            obtainMessage(what, obj).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ChatActivity activity = this.activityRef.get();
            // The handler holds the activity only weakly, so a queued message never keeps a
            // finished activity alive; messages that arrive after it is collected or destroyed are
            // dropped without touching any view.
            if (activity != null && !activity.destroyed) {

                messageSwitch:
                switch (msg.what) {
                case VOICE_RECORDING: {
                    if (activity.menuTitleView != null) {
                        Bundle data = msg.getData();
                        // The elapsed-time text comes from the "msg" key of the message bundle,
                        // appended after the recording label.
                        String text = activity.getResources().getString(com.prilaria.R.string.recording) + " "
                            + data.getString("msg");
                        activity.menuTitleView.setText(text);
                    }
                }
                    break;

                case VOICE_MAX_TIME:
                    activity.showMessage(R.string.IDS_CHAT_00047);
                    activity.initVoiceButton();
                    // Reaching the time limit stops recording as if released, with no originating
                    // view.
                    activity.stopRecording((View)null);
                    break;

                case SEND_FILE: {
                    if (msg.obj != null) {
                        Object obj = msg.obj;
                        // SEND_FILE expects obj to be an Object[] holding an ImContactDetail at
                        // index 0 and a file path String at index 1.
                        Object[] params = (Object[])obj;
                        activity.appendMessage(activity.sendFileMessage((ImContactDetail)params[0],
                            (String)params[1], false));
                    }
                }
                    break;
                case SHOW_MSG: {
                    if (msg.obj != null && msg.obj instanceof String) {
                        activity.showText((String)msg.obj);
                    }
                }
                    break;
                case APPEND_MESSAGE: {
                    if (msg.obj != null) {
                        Object item = msg.obj;
                        // Normal transcript mode keeps the list pinned to the bottom only while
                        // the user is already there, so new items do not yank a user who has
                        // scrolled up.
                        activity.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        if (item instanceof ConversationInfo) {
                            ConversationInfo message = (ConversationInfo)item;
                            // Single-chat records are deduplicated with contains(), so the same
                            // ConversationInfo delivered both here and through RESP_SENDMSG2
                            // appears in the list only once; group records below are appended
                            // without that check.
                            if (!activity.sucMessages.contains(message)) {
                                activity.chatAdapter.addItem((ChatRecord)message);
                                activity.sucMessages.add((ConversationInfo)item);
                            }
                        }
                        else if (item instanceof ImChatBase) {
                            activity.chatAdapter.addItem((ChatRecord)(ImChatBase)item);
                            activity.mucMessages.add((ImChatBase)item);
                        }

                        // Scrolling is posted to the list's queue so it runs after the adapter
                        // change is laid out; getCount() - 1 is then the newly added last row.
                        activity.g_listview_chat.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.g_listview_chat.requestFocusFromTouch();
                                activity.g_listview_chat.setSelection(activity.chatAdapter.getCount() - 1);
                            }
                        });

                    }
                }
                    break;

                case INIT_LIST: {
                    if (activity.g_smoothProgressBar != null) {
                        activity.g_smoothProgressBar.setVisibility(View.GONE);
                    }

                    // Only the cache of the current conversation is cleared: jid for single chats,
                    // roomId for group chats; an undetermined chatType clears nothing.
                    if ("SUC".equals(activity.chatType) && activity.chatJid != null) {
                        IxrarelService.getInstance().removeCache(activity.chatJid);
                    }
                    else {
                        if ("MUC".equals(activity.chatType) && activity.roomId != null) {
                            IxrarelService.getInstance().removeCache(activity.roomId);
                        }
                    }
                }
                    break;

                case UPDATE_SINGLE_INFO: {
                    MessageBase mb = (MessageBase)msg.obj;
                    if (mb instanceof ExtendedEntry) {
                        ExtendedEntry ee = (ExtendedEntry)mb;
                        switch (ee.getLevel()) {
                        default:
                            break;
                        }
                    }
                    else if (mb instanceof MemberEntry) {
                    }

                    activity.g_textview_over.setVisibility(View.GONE);
                    activity.g_view_bottom.setVisibility(View.VISIBLE);
                    activity.g_button_addOperate_btn.setVisibility(View.VISIBLE);

                    // With no chat target left there is nothing to show, so the screen is closed
                    // instead of rendering a blank title.
                    if (currentChatTarget == null) {
                        activity.finish();
                    }
                    else {
                        activity.updateChatTitle(currentChatTarget);

                        // A current user with status 0 hides the peer status line; a missing user
                        // or any other status shows it and refreshes its text.
                        if (UserSession.getInstance().getCurrentUser() != null
                            && UserSession.getInstance().getCurrentUser().status == 0) {
                            activity.setStatusVisibility(View.GONE);
                        }
                        else {
                            activity.setStatusVisibility(View.VISIBLE);
                            activity.updateStatusText(currentChatTarget);
                        }
                    }
                }
                    break;

                case UPDATE_MULTI_INFO: {
                    // msg.obj must be a non-null OrgTreeNode: a null here fails on the type switch
                    // that follows.
                    activity.mucInfo = (OrgTreeNode)msg.obj;
                    switch (activity.mucInfo.type) {
                    // Types 4 and 100 share one notice text, and types 5 and 6 share another; in
                    // each of these the input area is replaced by the notice.
                    case 4:
                    case 100: {
                        activity.g_view_bottom.setVisibility(View.GONE);
                        activity.g_textview_over.setVisibility(View.VISIBLE);
                        activity.g_textview_over.setText(activity.getResources().getString(
                            R.string.IDS_CHAT_00012));
                        activity.g_button_oper.setEnabled(true);
                    }
                        break;

                    case 5: {
                        activity.g_view_bottom.setVisibility(View.GONE);
                        activity.g_textview_over.setVisibility(View.VISIBLE);
                        activity.g_textview_over.setText(activity.getResources().getString(
                            R.string.IDS_CHAT_00020));
                        activity.g_button_oper.setEnabled(true);
                    }
                        break;

                    case 6: {
                        activity.g_view_bottom.setVisibility(View.GONE);
                        activity.g_textview_over.setVisibility(View.VISIBLE);
                        activity.g_textview_over.setText(activity.getResources().getString(
                            R.string.IDS_CHAT_00020));
                        activity.g_button_oper.setEnabled(true);
                    }
                        break;

                    // Type 1 adds a flagged notice row and disables every input button, leaving
                    // the bar visible but unusable.
                    case 1: {
                        ListItem item = new ListItem();
                        item.text = (activity.getResources()
                            .getString(R.string.IDS_CHAT_00018));
                        item.flag = true;
                        item.extra = ("");
                        activity.extraItems.add(item);

                        activity.refreshExtraItems();
                        activity.g_button_switchFaceKeyboard_btn.setEnabled(false);
                        activity.g_button_oper.setEnabled(false);
                        activity.g_button_addOperate_btn.setEnabled(false);
                        activity.g_button_switchVoiceTextSend_btn.setEnabled(false);
                    }
                        break;

                    // Type 3 disables the talk button and shows confirmDialog2, which must have
                    // been created before this message arrives.
                    case 3: {
                        activity.g_button_oper.setEnabled(false);
                        UiConfig.dialogFactory.show(activity.confirmDialog2);
                    }
                        break;

                    // Type 2 is the only type that restores a fully usable input bar, undoing what
                    // types 1 and 3-6 disable or hide.
                    case 2: {
                        // 视图未就绪时直接结束本条消息的处理
                        if (activity.g_view_bottom == null || activity.g_textview_over == null
                            || activity.g_button_oper == null
                            || activity.g_button_switchFaceKeyboard_btn == null
                            || activity.g_button_addOperate_btn == null
                            || activity.g_button_switchVoiceTextSend_btn == null) {
                            // Labeled break leaves the outer switch, so updateStatusText and
                            // setStatusVisibility below are skipped when any bottom-bar view is
                            // still unbound.
                            break messageSwitch;
                        }
                        activity.g_view_bottom.setVisibility(View.VISIBLE);
                        activity.g_textview_over.setVisibility(View.GONE);
                        activity.g_button_oper.setEnabled(true);
                        activity.g_button_switchFaceKeyboard_btn.setEnabled(true);
                        activity.g_button_addOperate_btn.setEnabled(true);
                        activity.g_button_switchVoiceTextSend_btn.setEnabled(true);
                    }
                        break;

                    default:
                        break;
                    }

                    // Runs after every branch of the type switch except the early exit in case 2,
                    // so the title status always reflects the newly stored mucInfo.
                    activity.updateStatusText(activity.mucInfo);
                    activity.setStatusVisibility(View.GONE);
                }
                    break;

                case MARK_LAST: {
                    // The periodic read-marking loop ends here once isInitialized() returns true:
                    // the method returns without marking or rescheduling.
                    if (activity.isInitialized()) {
                        break;
                    }
                    // Drop any queued MARK_LAST before rescheduling, so only one ten-second cycle
                    // stays pending even when this case is triggered from outside the loop.
                    this.removeMessages(MARK_LAST);
                    activity.markLatestMessageRead();
                    // Re-arm the loop: the latest message is marked read again every 10000 ms (10
                    // seconds) until the activity is destroyed or isInitialized() turns true.
                    this.sendEmptyMessageDelayed(MARK_LAST, 10000);
                }
                    break;

                case RESP_SENDMSG2:
                    if (msg.obj == null || !(msg.obj instanceof ConversationInfo)) {
                        break;
                    }
                    ConversationInfo message = (ConversationInfo)msg.obj;
                    if (!activity.sucMessages.contains(message)) {
                        activity.chatAdapter.addItem((ChatRecord)message);
                        activity.sucMessages.add(message);
                    }
                    break;
                case HANDLE_ACTION: {
                    // Lets background code run an arbitrary callback on the main thread; a null
                    // obj is ignored.
                    final ActionCallback action = (ActionCallback)msg.obj;
                    if (action != null) {
                        action.execute();
                    }
                }
                    break;

                default:
                    break;

                }
            }
        }

    };

    /**
     * Deferred UI action chosen by the action field: 0 ends list loading, 1 toggles the face
     * keyboard, 2 scrolls to the end.
     */
    static class ChatActionRunnable implements Runnable {
        public void setAction(int action) {
            this.action = action;
        }

        WeakReference<ChatActivity> activityRef;
        int action;

        public ChatActionRunnable(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            final ChatActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (action) {
                case 0:
                    if (!activity.destroyed) {
                        activity.handler4.obtainMessage(ChatHandler2.INIT_LIST).sendToTarget();
                    }
                    break;

                case 1:
                    if (!activity.destroyed) {
                        // Visibility is read before switchBottomMode changes it, so GONE selects
                        // mode 2; the second check then sees the layout after the switch.
                        activity.switchBottomMode(activity.g_hs_bottom_faceLayout.getVisibility() == View.GONE ? (byte) 2
                            : (byte) 0);
                        if (activity.g_hs_bottom_faceLayout.getVisibility() == View.GONE) {
                            activity.reportInputBarClick();
                            CommonUtils.toggleKeyboard(activity.g_edittext);
                            activity.scrollToBottom(true);
                        }
                    }
                    break;

                case 2:
                    if (activity.g_listview_chat != null) {
                        // getBottom() is a pixel coordinate used as a position; setSelection
                        // clamps it to the last row, which scrolls to the end.
                        activity.g_listview_chat.setSelection(activity.g_listview_chat.getBottom());
                    }
                    break;

                default:
                    break;
                }
            }
        }
    };

}
