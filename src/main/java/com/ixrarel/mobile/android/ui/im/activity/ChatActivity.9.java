package com.ixrarel.mobile.android.ui.im.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.PopupWindow;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.util.log.Logger;
import com.talrabex.agent.StatAgent;
import com.talrabex.data.EventParams;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {

    private MessageComparator messageComparator = null;
    private boolean hasPendingSend = false;

    private String lastMessageId;// 会话最后一条的messageid
    private long lastActiveTime;// 会话最后一条的时间
    private boolean fromNotification = false;

    private final ChatHandler2 handler4 = new ChatHandler2(this);

    private SummaryToIMInfo summaryInfo;

    @BindView(R.id.g_listview_chat)
    JVIEW_ListView g_listview_chat;

    @BindView(R.id.g_textview_name)
    JVIEWTextView g_textview_name;

    @BindView(R.id.g_textview_over)
    JVIEWTextView g_textview_over;

    @BindView(R.id.g_view_bottom)
    View g_view_bottom;

    @BindView(R.id.g_edittext)
    JVIEWAtoEditText g_edittext;

    @BindView(R.id.g_button_voice)
    Button g_button_voice;

    @BindDrawable(R.drawable.g_drawable_voic_nor)
    Drawable g_drawable_voic_nor;

    @BindDrawable(R.drawable.g_drawable_voice_fouc)
    Drawable g_drawable_voice_fouc;

    public interface ActionCallback {
        void onAction();
    }

    public class MessageComparator implements Comparator {

        /**
         * Raw Comparator; both arguments must be ChatMessageBase or the cast throws
         * ClassCastException.
         */
        @Override public int compare(Object object1, Object object2) {
            return compareMessages((ChatMessageBase) object1, (ChatMessageBase) object2);
        }

        /**
         * Orders by lastActive ascending and breaks ties with seq; a null first argument sorts
         * before anything, including another null, and a null second argument sorts after a
         * non-null first.
         */
        public int compareMessages(ChatMessageBase obj1, ChatMessageBase obj2) {
            // The default of -1 is what a null obj1 returns, even when obj2 is also null, so
            // compare(null, null) is not 0.
            int ret = -1;
            if (obj1 == null) {
                return ret;
            } else if (obj2 == null) {
                return 1;
            } else if (obj1.lastActive > obj2.lastActive) {
                ret = 1;
            } else if (obj1.lastActive < obj2.lastActive) {
                ret = -1;
            } else {
                if (obj1.seq > obj2.seq) {
                    ret = 1;
                } else if (obj1.seq < obj2.seq) {
                    ret = -1;
                } else {
                    ret = 0;
                }
            }

            return ret;
        }
    }

    private ChatListAdapter chatAdapter = null;

    ArrayList<ConversationInfo> sucMessages = new ArrayList<ConversationInfo>();

    ArrayList<ImChatBase> mucMessages = new ArrayList<ImChatBase>();

    public String chatType = null;

    public String chatJid;

    public String roomId = null;

    public static MessageBase chatTarget;

    private OrgTreeNode mucInfo = null;

    private ConfirmDialog confirmDialog2 = null;
    Animation blinkAnimation = null;

    private ObjectAnimator animator = null;

    /** 语音按钮的Touch事件 */
    private class VoiceTouchListener implements View.OnTouchListener {

        /**
         * Returning false on ACTION_DOWN stops this button from receiving the rest of the gesture,
         * so the matching ACTION_UP never arrives once a storage check fails.
         */
        @Override public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The pressed look is applied before the checks and undone in each failure branch,
                // so every new early return must also restore the normal drawable and text.
                g_button_voice.setBackgroundDrawable(g_drawable_voice_fouc); // 点下后立即变色
                g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00035)); // 点下后立即变文字
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                    g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                    showMessage(R.string.IDS_CHAT_00040);
                    return false;
                }
                // Recording is refused when CommonUtils reports low storage for the value 5,
                // before any recording starts.
                if (CommonUtils.isLowStorage(5)) {
                    g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                    g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                    showMessage(R.string.IDS_OTHER_00142);
                    return false;
                }
                startRecording(view);
                break;
            case MotionEvent.ACTION_UP:
                // An ACTION_UP without a showing record popup only resets the button, because no
                // recording was started that would need stopping.
                if (recordPopup == null || !recordPopup.isShowing()) {
                    g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                    g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                    break;
                }
                // The button is reset before the recording is stopped.
                initVoiceButton();
                stopRecording(view);
                break;
            default:
                break;
            }
            return true;
        }
    }

    private PopupWindow recordPopup = null;
    boolean isRecording = false;

    @Subcriber(tag = "event_friend_remove", threadMode = ThreadMode.MainThread)
    public void eventRemoveFriend(Envelope event) {
        // Only envelopes whose index and id are both 0 are handled; others are ignored.
        if (event.getIndex() == 0 && event.getId() == 0) {
            if (event.getExtra() != null) {
                ExtendedEntry info = (ExtendedEntry) event.getExtra();
                // chatTarget is static and read without a null check here, so this handler needs a
                // chat target to be set.
                if (info.id.equals(chatTarget.title)) {
                    final ChatDataManager.RelationType relationType = ChatDataManager.getInstance().getRelation(info.id);
                    // Only Stranger and FriendRemoveMe lock the conversation; every other relation
                    // leaves the input bar as it is.
                    switch (relationType) {
                    case Stranger:
                    case FriendRemoveMe:
                        g_edittext.setText("");
                        CommonUtils.hideKeyboard(this);
                        // Bottom mode 0 is set before the input bar is hidden, so a voice or panel
                        // mode is not left active under the notice text.
                        switchBottomMode((byte) 0);
                        setBottomMode((byte) 0);
                        g_textview_over.setVisibility(View.VISIBLE);
                        g_textview_over.setText(getResources().getString(R.string.IDS_PERSONALFRIEND_065));
                        g_view_bottom.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    }

    @Subcriber(tag = "event_friend_add", threadMode = ThreadMode.MainThread)
    public void eventApplyResponse(Envelope event) {
        if (event.getIndex() == 0 && event.getId() == 0) {
            if (event.getIndex() == 0 && event.getId() == 0) {
                // The extra is cast and dereferenced without a null check, unlike in
                // eventRemoveFriend.
                ExtendedEntry info = (ExtendedEntry) event.getExtra();
                if (info.id.equals(chatTarget.title)) {
                    g_edittext.setText("");
                    CommonUtils.hideKeyboard(this);
                    switchBottomMode((byte) 0);
                    setBottomMode((byte) 0);
                    g_textview_over.setVisibility(View.GONE);
                    g_view_bottom.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Subcriber(tag = "event_friend_contac_status", threadMode = ThreadMode.MainThread)
    public void eventOnLineStatus(Envelope event) {
        // The current user's state 0 hides the contact's status indicator; any other state shows
        // it with the entry's online status.
        if (event.getIndex() == 0 && event.getId() == 0 && event.getIndex() == 0 && event.getId() == 0) {
            ExtendedEntry entry = (ExtendedEntry) event.getExtra();
            if (entry != null && chatTarget != null) {
                if (entry.id.equals(chatTarget.title)) {
                    if (UserSession.getInstance().getCurrentUser() != null && UserSession.getInstance().getCurrentUser().state == 0) {
                        setStatusVisibility(View.GONE);
                    } else {
                        setStatusVisibility(View.VISIBLE);
                        showOnlineStatus(entry);
                    }
                }
            }
        }
    }

    @Subcriber(tag = "event_friend_update", threadMode = ThreadMode.MainThread)
    public void eventStopStatus(Envelope event) {
        if (event.getIndex() == 0 && event.getId() == 0 && event.getIndex() == 0 && event.getId() == 0) {
            ExtendedEntry info = (ExtendedEntry) event.getExtra();
            if (!TextUtils.isEmpty(info.id)) {
                boolean sameTag = info.id.equals(chatTarget.title);
                if (sameTag) {
                    // Level 2 locks input behind the notice text, level 1 restores the input bar,
                    // and other levels change nothing.
                    if (info.getLevel() == 2) {
                        g_edittext.setText("");
                        CommonUtils.hideKeyboard(this);
                        switchBottomMode((byte) 0);
                        setBottomMode((byte) 0);
                        g_textview_over.setVisibility(View.VISIBLE);
                        g_textview_over.setText(getResources().getString(R.string.IDS_PERSONALFRIEND_065));
                        g_view_bottom.setVisibility(View.GONE);
                    } else if (info.getLevel() == 1) {
                        switchBottomMode((byte) 0);
                        g_edittext.setText("");
                        g_textview_over.setVisibility(View.GONE);
                        g_view_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @Subcriber(tag = "event_friend_acceptinvite", threadMode = ThreadMode.MainThread)
    public void eventAcceptRequest(Envelope event) {
        if (event.getIndex() == 0 && event.getId() == 0) {
            FriendApplyItem apply = (FriendApplyItem) event.getExtra();
            if (apply.friendId.equals(chatTarget.title)) {
                // Only status 2 restores the input bar; other apply statuses are ignored.
                switch (apply.status) {
                case 2:
                    switchBottomMode((byte) 0);
                    g_edittext.setText("");
                    g_textview_over.setVisibility(View.GONE);
                    g_view_bottom.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Subcriber(tag = "event_muc_title_update", threadMode = ThreadMode.MainThread)
    public void onUpdateMucRoomEvent(Envelope event) {
        // 更新群聊天Title
        if (event != null && event.getExtra() != null && event.getExtra() instanceof OrgTreeNode) {
            OrgTreeNode muc = (OrgTreeNode) event.getExtra();
            if (muc != null && !TextUtils.isEmpty(muc.getDisplayName())) {
                // The title is refreshed only when the event's room has the same title as the open
                // room, so updates for other rooms do not rename this screen.
                if (mucInfo != null && TextUtils.equals(mucInfo.title, muc.title)) {
                    updateMucTitle(muc);
                }
            }
        }
    }

    private void updateMucTitle(OrgTreeNode muc) {
        if (g_textview_name != null && muc != null) {
            g_textview_name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // The member count in brackets is the number of visible nodes, for example "Team(8)"
            // for eight visible members.
            final int size = muc.listVisibleNodes().size();
            if (!TextUtils.isEmpty(muc.getAlias())) {
                g_textview_name.setText(muc.getAlias() + "(" + size + ")");
                g_edittext.setHint(String.format("%s %s", getResources().getString(R.string.IDS_CHAT_00005_1), muc.getAlias()));
            } else {
                if (summaryInfo != null && summaryInfo.getMucSubject() != null) {
                    g_textview_name.setText(summaryInfo.getMucSubject() + "(" + size + ")");
                } else {
                    // 用成员名拼出最多15个字符的提示
                    StringBuffer title = new StringBuffer(15);

                    boolean isConflg = false;
                    boolean isFirst = true;
                    for (ImMessageState state : muc.listVisibleNodes()) {
                        if (!isFirst) {
                            title.append(',');
                        } else {
                            isFirst = false;
                        }
                        if (state.target != null) {
                            if (state.target.displayName != null) {
                                char[] names = state.target.displayName.toCharArray();
                                for (char name : names) {
                                    if (title.length() < 15) {
                                        // isConflg is only set true when a character is dropped,
                                        // so a name that fills exactly 15 characters without
                                        // overflow produces a hint with no ellipsis.
                                        isConflg = false;
                                        title.append(name);
                                    } else {
                                        isConflg = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if (isConflg) break;
                    }

                    if (!isConflg) {
                        g_edittext.setHint(String.format("%s %s", getResources().getString(R.string.IDS_CHAT_00005_1), title.toString()));
                    } else {
                        g_edittext.setHint(String.format("%s %s...", getResources().getString(R.string.IDS_CHAT_00005_1), title.toString()));
                    }
                    g_textview_name.setText(getResources().getString(R.string.IDS_CHAT_00010) + "(" + size + ")");
                }
            }
        }
    }

    private void updateChatTitle(MessageBase contact) {
        if (g_textview_name != null && contact != null) {
            // With no display name a fixed title is shown and the input hint is left unchanged.
            if (TextUtils.isEmpty(contact.displayName)) {
                g_textview_name.setText(R.string.IDS_MULTI_000024);
            } else {
                g_textview_name.setText(contact.displayName);
                g_edittext.setHint(String.format("%s %s", getResources().getString(R.string.IDS_CHAT_00005_1), contact.displayName));
            }
        }
    }

    public class ChatHandler extends WeakActivityListener {

        public ChatHandler(Activity activity) {
            super(activity);
        }

    }

    private void reportInputBarClick() {
        EventParams params = new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount())).put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat")
                .put("event_id", "textbox").put("event_entrance", "input_bar").put("action_tag", "click").put("event_param1", AppState.currentPage).put("event_param2", null).put("event_param3", null).put("event_param_other", null);
        StatAgent.track((byte) 8, params);

    }

    private void recordLastChatMessage(ConversationInfo im) {
        // 更新会话
        if (!TextUtils.isEmpty(lastMessageId) && lastMessageId.equals(im.jid)) {
            return;
        }
        // Read state only moves forward: a message older than the last one recorded is ignored,
        // and equal times are still accepted.
        if (im.lastActive >= lastActiveTime) {
            // 更新签收状态
            IxrarelService.getInstance().updateChatReadState(im.jid, im.value);
            lastMessageId = im.jid;
            lastActiveTime = im.lastActive;
        }
    }

    private void recordLastMucMessage(ImChatBase imgroup) {
        if (!TextUtils.isEmpty(lastMessageId) && lastMessageId.equals(imgroup.jid)) {
            return;
        }
        if (imgroup.lastActive >= lastActiveTime) {
            // 更新签收状态
            IxrarelService.getInstance().updateMucReadState(imgroup.jid, imgroup.title);
            lastMessageId = imgroup.jid;
            lastActiveTime = imgroup.lastActive;
        }
    }

    private void saveConversationState() {
        // The conversation type decides both the store key ("chat" or "muc") and which identifier
        // is used; any other chatType saves nothing.
        if ("SUC".equals(chatType)) {
            if (!TextUtils.isEmpty(chatJid)) {
                ChatDataManager.getInstance().getMessageStore().saveState("chat", chatJid);
            }

        } else if ("MUC".equals(chatType)) {
            if (!TextUtils.isEmpty(roomId)) {
                ChatDataManager.getInstance().getMessageStore().saveState("muc", roomId);
            }
        }

    }

    private void restoreConversationState() {
        if ("SUC".equals(chatType)) {
            if (!TextUtils.isEmpty(chatJid)) {
                final ChatSession session = ChatDataManager.getInstance().getMessageStore().findSession("chat", chatJid);
                // findSession's result is used without a null check.
                if (session.getUnreadCount() > 0) {
                    IxrarelService.getInstance().updateChatReadState(session.getIcon(), session.getTargetId());
                }
                // For a single chat the last message id and time are taken from the session even
                // with no unread messages; for a group they are only taken when unread messages
                // exist.
                lastMessageId = session.getIcon();
                lastActiveTime = session.getUpdateTime();
            }
        } else if ("MUC".equals(chatType)) {
            if (!TextUtils.isEmpty(roomId)) {
                final ChatSession session = ChatDataManager.getInstance().getMessageStore().findSession("muc", roomId);
                if (session.getUnreadCount() > 0) {
                    IxrarelService.getInstance().updateMucReadState(session.getIcon(), session.getTargetId());
                    lastMessageId = session.getIcon();
                    lastActiveTime = session.getUpdateTime();
                }
            }
        }
        // The restored state is written back at once, so the store reflects the state seen when
        // the screen opened.
        saveConversationState();
    }


    /** 将最后一条消息标成已读 */
    private void markLatestMessageRead() {
        if ("SUC".equals(chatType)) {
            ConversationInfo im;
            final ArrayList<ConversationInfo> messages = sucMessages;
            if (messages == null || messages.size() <= 0) {
                return;
            }
            // The list is scanned from its newest end for the first message with a jid that is not
            // status 5 and not msgType 1 or 4; only that one is marked read.
            for (int i = messages.size() - 1; i >= 0; i--) {
                im = messages.get(i);
                if (!TextUtils.isEmpty(im.jid) && im.status != 5 && im.msgType != 4 && im.msgType != 1) {
                    recordLastChatMessage(im);
                    return;
                }
            }

        } else if ("MUC".equals(chatType)) {
            final ArrayList<ImChatBase> messages = mucMessages;
            if (messages == null || messages.size() == 0) {
                return;
            }
            // In group chats any message with a non-empty jid qualifies; no status or type filter
            // is applied.
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (!TextUtils.isEmpty(messages.get(i).jid)) {
                    recordLastMucMessage(messages.get(i));
                    return;
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only values that are set are stored, so a restore must allow either key to be missing.
        if (chatJid != null) {
            outState.putString("jid", chatJid);
        }
        if (roomId != null) {
            outState.putString("roomId", roomId);
        }
    }

    /*
     * 加载更多数据
     */
    private void loadHistoryMessages() {
        // isActive is set once history runs out and blocks further loads; loading also waits for
        // initialization.
        if (isActive) {
            return;
        }
        if (!isInitialized()) {
            return;
        }

        final int firstVisible = g_listview_chat.getFirstVisiblePosition();

        if ("SUC".equals(chatType)) {
            // Older history is fetched on a background scheduler and delivered on the main thread;
            // the anchor is the lastActive of the last element of sucMessages, so the list must
            // not be empty when this runs or get() throws.
            r.e_2.a(new Callable() {
                @Override
                public Object call() throws Exception {
                    long seq = sucMessages.get(sucMessages.size() - 1).lastActive;
                    List<ConversationInfo> history = IxrarelService.getInstance().loadMessagesBefore(chatJid, seq, AppState.pageSize, false);
                    // A page shorter than AppState.pageSize means no older messages remain, so
                    // isActive is set and later calls return at once; for example with pageSize
                    // 20, a reply of 7 ends paging.
                    if (history.size() < AppState.pageSize) {
                        isActive = true;
                        refreshMessages();
                    }
                    return history;
                }
            }).b(r.g.a_2.d()).a(r.a.b.a_2.a()).a(new r.f_2() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.error("ChatActivity", e.getMessage(), new Object[0]);
                }

                @Override
                public void onNext(Object o) {
                    showSucHistory((List<ConversationInfo>) o);
                }

                void showSucHistory(List<ConversationInfo> history) {
                    if (history.size() != 0) {
                        // In the single-chat branch the adapter receives the rows before they are
                        // merged and sorted, while the group branch sorts first and then appends;
                        // keep that difference in mind when changing either path.
                        chatAdapter.appendMessages((ArrayList) history);
                        mergeSingleMessages((ArrayList<ConversationInfo>) history);
                        Collections.sort(history, messageComparator);

                        // Scrolling waits 400 ms so the list has laid out the inserted rows before
                        // the selection moves; firstVisible was read before the load, so the view
                        // stays near the same message.
                        r.e_2.b(400L, TimeUnit.MILLISECONDS).a(r.a.b.a_2.a()).c(new r.c.b_2() {
                            @Override
                            public void call(Object o) {
                                scrollToPosition((Long) o);
                            }

                            void scrollToPosition(Long o) {
                                g_listview_chat.setSelection(firstVisible + 1);
                            }
                        });
                    }
                }
            });

        } else {
            r.e_2.a(new Callable() {
                @Override
                public Object call() throws Exception {
                    // Same anchor rule as the single-chat branch: mucMessages must hold at least
                    // one message or get(size - 1) fails.
                    long seq = mucMessages.get(mucMessages.size() - 1).lastActive;
                    List<ImChatBase> history = IxrarelService.getInstance().loadMucMessagesBefore(roomId, seq, AppState.pageSize, false);
                    if (history.size() < AppState.pageSize) {
                        isActive = true;
                        refreshMessages();
                    }
                    return history;
                }
            }).b(r.g.a_2.d()).a(r.a.b.a_2.a()).a(new r.f_2() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Logger.error("ChatActivity", e.getMessage(), new Object[0]);
                }

                @Override
                public void onNext(Object o) {
                    showMucHistory((List<ImChatBase>) o);
                }

                void showMucHistory(List<ImChatBase> history) {
                    if (history.size() != 0) {
                        mergeGroupMessages((ArrayList<ImChatBase>) history);
                        Collections.sort(history, messageComparator);
                        chatAdapter.appendChatMessages((ArrayList) history);

                        r.e_2.b(400L, TimeUnit.MILLISECONDS).a(r.a.b.a_2.a()).c(new r.c.b_2() {
                            @Override
                            public void call(Object o) {
                                scrollToPosition((Long) o);
                            }

                            void scrollToPosition(Long o) {
                                g_listview_chat.setSelection(firstVisible + 1);
                            }
                        });
                    }

                }
            });
        }
    }

    boolean isActive;

    private boolean initialized2;

    private void setInitialized(boolean initialized) {
        // Setting true always sticks; clearing to false only happens when the chat target is
        // ready, which also sends message 100 to handler4.
        if (initialized) {
            initialized2 = initialized;
        } else {
            if (isTargetReady()) {
                initialized2 = initialized;
                handler4.sendEmptyMessage(100);
            }
        }
    }

    private boolean isInitialized() {
        return initialized2;
    }

    private boolean isTargetReady() {
        if ("SUC".equals(chatType)) {
            // A single chat is ready when chatTarget exists and is done; a group chat is ready
            // when mucInfo exists and its disabled flag is true.
            return chatTarget != null && chatTarget.done;
        } else if ("MUC".equals(chatType)) {
            return mucInfo != null && mucInfo.disabled;
        }
        return false;
    }

    String draftText;

    int savedIndex;

    int pendingCount;

    Timer refreshTimer;

    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.MainThread) public void onEventChooseUserResult(UserSelection event) {
        // Only selection type 7 is handled here, and the first chosen user becomes the mention.
        if (event.getType() == 7) {
            Logger.debug("ChooseUser", "chooseResult=" + event, new Object[0]);
            if (event != null && event.getUsers() != null) {

                String insertStr = null;
                // The first user is read without checking that the list is non-empty.
                String userId = (String) event.getUsers().get(0);
                MessageBase member = null;

                if (g_edittext != null && !TextUtils.isEmpty(userId)) {
                    int index = g_edittext.getSelectionStart();
                    // The all-members id gets a local contact built for the mention, since it has
                    // no real group member behind it.
                    if (getResources().getString(R.string.IDS_AT_ALL_GROUP_ID).equalsIgnoreCase(userId)) {
                        insertStr = getResources().getString(R.string.IDS_AT_ALL);

                        member = new ImLocContact();
                        member.title = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
                        member.displayName = getResources().getString(R.string.IDS_AT_ALL);
                    } else {
                        // Other ids are looked up in the current room's group; the group and the
                        // member are used without null checks.
                        ImMessageState state = ChatDataManager.getInstance().getGroupStore().getGroup(roomId).getMember(userId);
                        insertStr = state.target.displayName;
                        member = state.target;
                    }
                    // The mention goes in at the cursor position read before the insert.
                    g_edittext.insertMentionAt(insertStr, member, index);
                }
            }
        }
    }
}
