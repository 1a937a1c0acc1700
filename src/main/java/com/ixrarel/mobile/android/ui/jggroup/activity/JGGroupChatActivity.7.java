package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.talrabex.agent.StatAgent;
import com.analytics.data.EventData;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.base.PanelHelper;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.data.DataManagerFactory;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatAttachment;
import com.ixrarel.mobile.android.model.ChatListEntry;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.im.callback.ImChatCallback;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.util.log.Logger;

import control.annotation.Subcriber;

import eb.eventbus.ThreadMode;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, ImChatCallback, JGGroupView {
    ImEntity imEntity;
    View[] views;
    ChatAttachment attachment;
    ImageView imageView;
    private long lastMessageTime;
    @BindView(R.id.g_smoothProgressBar)
    JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView(R.id.jggroupchat_title_layout)
    View jggroupchatTitleLayout; //标题栏

    String lastSearchText;
    public String groupId = null;
    private Drawable defaultAvatar = null;
    boolean isInfoShown;
    private byte chatMode;
    private String bottomPanelTag;

    @BindView(R.id.g_listview_chat)
    JVIEW_ListView g_listview_chat = null; //聊天消息列表

    @BindView(R.id.g_textview_name)
    JVIEWTextView g_textview_name = null; //讨论组名称

    @BindView(R.id.g_imageview_status)
    JVIEWTextView g_imageview_status = null; //讨论组状态

    @BindView(R.id.g_edittext)
    JVIEWAtoEditText g_edittext = null; //输入框

    ArrayList<ImGroupChat> chatMessages = new ArrayList<>(); //消息列表
    private GroupMessageAdapter chatAdapter = null; //消息适配器
    private ContactGroup groupInfo = null; //讨论组信息

    @BindView(R.id.g_button_voice)
    Button g_button_voice = null; //语音按钮
    @BindDrawable(R.drawable.chat_item_voice_send_fouces_bg)
    public Drawable g_drawable_voice_fouc = null; //语音按钮背景
    @BindDrawable(R.drawable.chat_item_voice_send_bg)
    public Drawable g_drawable_voic_nor = null; //语音按钮背景

    public MediaRecorder mediaRecorder = null; //语音录制控件
    private PopupWindow recordPopup = null; //录制提示语

    /** 消息对比 */
    private MessageComparator messageComparator = null;

    private final ChatHandler handler6 = new ChatHandler(this); //线程消息处理

    EventToast toastView;

    private boolean isSearchMode;
    int pageIndex;
    r.l_2 groupInfo2;
    PanelHelper panelHelper;

    private class VoiceTouchListener implements View.OnTouchListener {
        private VoiceTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    g_button_voice.setBackgroundDrawable(g_drawable_voice_fouc);
                    g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00035));
                    String sdStatus = Environment.getExternalStorageState();

                    // Recording needs mounted external storage. On failure the button is reset to
                    // its idle look and text. Returning false means the rest of this gesture,
                    // including ACTION_UP, is not delivered to this listener.
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                        g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                        showMessage(R.string.IDS_CHAT_00040);
                        return false;
                    }
                    // A low-storage check with threshold 5 blocks recording. The button is reset
                    // the same way as for unmounted storage.
                    if (CommonUtils.isStorageLow(5)) {
                        g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                        g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                        showMessage(R.string.IDS_OTHER_00142);

                        return false;
                    }
                    startRecordAndShowPop(v);
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a gesture that actually opened the record popup finishes a recording.
                    // Otherwise ACTION_UP just restores the idle button.
                    if (recordPopup != null && recordPopup.isShowing()) {
                        setupVoiceButton();
                        finishRecording(v);
                    } else {
                        g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                        g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * 文件上传回调处理类
     */
    public class ChatMessageHandler extends WeakActivityListener {

        public ChatMessageHandler(Activity activity) {
            super(activity);
        }

        private void handleUploadError(Message msg) {
            if (msg.obj instanceof ImEntity) {
                ImEntity message = (ImEntity) msg.obj;
            }

            if (msg.arg1 == 10001) {
                showMessage(com.prilaria.R.string.no_space);
            } else if (msg.arg1 == 1011) {
                showMessage(com.prilaria.R.string.no_space);
            } else if (msg.arg1 == 1012) {
                showMessage(com.prilaria.R.string.file_size_limit);
            }

            // Auto-scroll to the bottom is turned off, so the adapter refresh below does not move
            // the list.
            if (g_listview_chat != null && g_listview_chat.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) {
                g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }

            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }

        }

        private void handleUploadResult(Message msg) {
            // Transcript mode is disabled before the refresh, so an upload result does not jump
            // the list to the bottom.
            if (g_listview_chat != null && g_listview_chat.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) {
                g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
            short type = (short) 1;
            ImEntity message = (ImEntity) msg.obj;
            if (message != null) {
                type = message.category;
            }
            // message.id is read even when msg.obj is null. The default category of 1 applies only
            // to the type, not to the id.
            ImEntity m1 = IxrarelService.getInstance().findEntity(
                    message.id, type);

            if (m1 != null) {
                chatAdapter.notifyDataSetChanged();
                Logger.d("GROUP_FILE", "%d  %d",
                        new Object[]{Long.valueOf(m1.updateTime), Long.valueOf(m1.detail.size)});
            }
        }
    }

    private class ChatHandler extends Handler {
        WeakReference<JGGroupChatActivity> activityRef;

        public ChatHandler(JGGroupChatActivity activity) {
            activityRef = new WeakReference<JGGroupChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JGGroupChatActivity activity = activityRef.get();
            // The handler holds the activity weakly. Messages that arrive after the activity is
            // collected or destroyed are dropped, so no view is touched after teardown.
            if (activity == null || activity.destroyed) {
                return;
            }

            switch (msg.what) {
                // Recording stopped from outside the touch flow. No view is available here, so
                // finishRecording receives null.
                case 1: //语音录制停止
                {
                    activity.showMessage(R.string.IDS_CHAT_00047);
                    activity.setupVoiceButton();
                    activity.finishRecording((View) null);
                }
                break;
                case 2:
                    activity.sendImage();
                    break;
                case 3: {
                    if (msg.obj != null && msg.obj instanceof String) {
                        activity.showTextMessage((String) msg.obj);
                    }
                    break;
                }
                // The message is appended to both the adapter and chatMessages so the two stay in
                // step. The list is then scrolled to the last row.
                case 4: {
                    if (msg.obj != null) {
                        ImGroupChat groupMessage = (ImGroupChat) msg.obj;
                        if (groupMessage != null) {
                            if (groupMessage instanceof ImGroupChat) {
                                activity.chatAdapter.addMessage((ChatListEntry) groupMessage);
                                activity.chatMessages.add((ImGroupChat) groupMessage);
                            }
                            activity.g_listview_chat.setSelection(activity.chatAdapter.getCount() - 1);
                        }
                    }
                    break;
                }
                case 5:
                    if (activity.g_smoothProgressBar != null) {
                        activity.g_smoothProgressBar.setVisibility(View.GONE);
                    }
                    IxrarelService.getInstance().refreshGroupChat(activity.groupId);
                    break;
                case 6:
                    if (msg.obj != null) {
                        activity.g_textview_name.setText((String) msg.obj);
                        activity.g_edittext.setHint(String.format("%s %s", getResources().getString(R.string.IDS_CHAT_00005_1),
                                (String) msg.obj));
                    }
                    if (activity.groupInfo != null) {
                        GroupTypeLabel.bind(activity.groupInfo.groupName, activity.groupInfo.ownerName, g_imageview_status);
                    }
                    break;
                // Read-reporting loop. Any pending 100 is removed before a new one is queued, so
                // at most one timer is pending. The loop reschedules every 10000 ms only while not
                // loading. Once loading starts, the chain stops until setLoading(false) posts 100
                // again.
                case 100: {
                    if (!activity.isLoading()) {
                        removeMessages(100);
                        activity.markLastMessageRead();
                        sendEmptyMessageDelayed(100, 10000);
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    private void trackTextboxClick() {
        StatAgent.log((byte) 8, new EventData()
                .put("cid", CommonUtils.getCid(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getUid(UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getEventStamp())
                .put("product_tag", "chat")
                .put("event_id", "textbox")
                .put("event_entrance", "input_bar")
                .put("action_tag", "click")
                .put("event_param1", AppState.statParam)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }

    private void markRead(ImGroupChat last) {
        // Reports a read only when the room differs from the last one reported, or nothing has
        // been reported yet. The message must also be no older than the last reported time. Both
        // bottomPanelTag and lastMessageTime are advanced together, so a repeated call for the
        // same room and time sends nothing.
        if (TextUtils.isEmpty(bottomPanelTag) || !bottomPanelTag.equals(last.roomId))
            if (last.lastActive >= lastMessageTime) {
                IxrarelService.getInstance().reportRead(last.roomId, last.subject);
                bottomPanelTag = last.roomId;
                lastMessageTime = last.lastActive;
            }
    }

    private void markLastMessageRead() {

        if (chatMessages == null || chatMessages.size() == 0)
            return;

        // Walks backwards and reports only the newest message that has a non-empty roomId.
        // Messages with an empty roomId at the tail are skipped.
        for (int i = chatMessages.size() - 1; i >= 0; i--) {

            if (!TextUtils.isEmpty(chatMessages.get(i).roomId)) {
                markRead(chatMessages.get(i));
                break;
            }
        }
    }

    private void refreshGroupInfoAsync() {
        new Thread() {
            @Override
            public void run() {
                DataManagerFactory.getInstance().getSessionStore().clearUnread("group", groupId);
            }
        }.start();
    }

    private void loadLocalGroupState() {
        if (TextUtils.isEmpty(groupId)) return;

        ChatSession s = DataManagerFactory.getInstance().getSessionStore().getSession(
                "group", groupId);
        // A pending read is reported immediately from the stored session. bottomPanelTag and
        // lastMessageTime are seeded so that markRead does not repeat the same report.
        if (s.getUnreadCount() > 0) {
            IxrarelService.getInstance().reportRead(s.getLastMessageId(), s.getLastSubject());
            bottomPanelTag = s.getLastMessageId();
            lastMessageTime = s.getLastActive();
        }

        // Clearing the unread count in the session store runs on a new thread, off the UI thread.
        refreshGroupInfoAsync();

        return;

    }

    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.MainThread)
    public void onEventChooseUserResult(UserSelection selection) {
        // The selection is handled here only when JGGroupDataActivity is not open. Otherwise this
        // activity ignores the event.
        Activity activity = ActivityController.getInstance(AppHelper.getContext()).findActivity(JGGroupDataActivity.class);
        if (activity != null) {

        } else {
            // 7：选择 @ 的成员；3：选择要添加到讨论组的成员
            if (selection.getType() == 7 && selection != null && selection.getUsers() != null) {
                String userId = null;
                // Only the first selected user is used for the mention.
                userId = (String) selection.getUsers().get(0);

                if (g_edittext != null && g_edittext != null && !TextUtils.isEmpty(userId)) {
                    String content = "";
                    MessageBase mb = null;
                    int index = g_edittext.getSelectionStart();
                    // The "all members" id is compared ignoring case. It inserts a local contact
                    // instead of looking up a group member.
                    if (getResources().getString(R.string.IDS_AT_ALL_GROUP_ID).equalsIgnoreCase(userId)) {
                        mb = new ImLocContact();
                        mb.title = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
                        mb.displayName = getResources().getString(R.string.IDS_AT_ALL);
                        content = getResources().getString(R.string.IDS_AT_ALL);
                    } else {
                        ImContactDetail member = (ImContactDetail) DataManagerFactory.getInstance().getGroup(groupId).members.find(userId);
                        content = member.mobile;
                        mb = member.contact;
                    }

                    g_edittext.insertMentionAt(content, mb, index);
                }

            } else if (selection.getType() == 3) {
                // Ids are joined with commas and no trailing separator. For example, three users
                // give "a,b,c".
                int size = selection.getUsers().size();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append((String)(selection.getUsers().get(i)));
                }

                ContactGroup g = DataManagerFactory.getInstance().getGroup(groupId);
                // The add is refused when g.total is below g.unread plus the number selected. The
                // shown prompt depends on the company authState.
                if (g.total < g.unread + size) {
                    if (UserSession.getInstance().getCompany().authState == 1) {
                        showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                    } else {
                        showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                    }
                } else {
                    IxrarelService.getInstance().addGroupMembers(g, builder.toString());
                }
            } else {
                chatMode = -1;
            }
        }
    }

    private void showTitlePopup(int resId, int stringId) {
        if (toastView == null) {
            toastView = new EventToast(this);
        }
        toastView.show(jggroupchatTitleLayout, resId, stringId);
    }

    private void reloadMessages() {

        if (isLoading()) {
            // Messages are synced from the server only when connected and the app state allows it.
            // Otherwise the local list is cleared and reloaded, and loading is switched off.
            if (ConnectionState.status != 2 && AppState.appStatus != 5 && AppState.appStatus != 4 && !isGroupDismissed()) {
                IxrarelService.getInstance().syncGroupMessages(groupInfo);
            } else {
                // 从本地重新加载消息
                chatMessages.clear();
                loadMessages(groupId);
                setLoading(false);
            }
        }
    }

    private void loadMoreHistory() {
        if (isInfoShown || !isLoading()) return;
        // The page is loaded on a worker scheduler and the results are delivered on the
        // main-thread scheduler. This is why the callbacks can touch the adapter and the list
        // view.
        r.e_2.a(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadPage();
            }

            public List<ImGroupChat> loadPage() {
                // The cursor for the next page is the lastActive of the final element of
                // chatMessages. This throws if chatMessages is empty, so it depends on at least
                // one message already being loaded.
                long lastActive = JGGroupChatActivity.this.chatMessages.get(JGGroupChatActivity.this.chatMessages.size() - 1).lastActive;
                List<ImGroupChat> list = IxrarelService.getInstance()
                        .loadGroupMessages(JGGroupChatActivity.this.groupId, lastActive, AppState.pageSize, false);
                // 不足一页说明已没有更早的消息
                if (list.size() < AppState.pageSize) {
                    JGGroupChatActivity.this.isInfoShown = true;
                    JGGroupChatActivity.this.reloadMessages();
                }
                return list;
            }
        }).b(r.g.a_2.d()).a(r.a.b.a_2.a()).a(new r.f_2() {
            @Override
            public void onNext(Object o) {
                onMessagesLoaded((List) o);
            }

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e1) {
                Logger.e("JGGroupChatActivity", e1.getMessage(), new Object[0]);
            }

            public void onMessagesLoaded(List<ImGroupChat> list) {
                if (list.size() != 0) {
                    // The first visible position is captured before history is prepended. After a
                    // 400 ms delay the list is scrolled to firstVisible + 1, so the view stays
                    // near the rows the user was reading instead of jumping.
                    final int firstVisible = JGGroupChatActivity.this.g_listview_chat.getFirstVisiblePosition();
                    JGGroupChatActivity.this.chatAdapter.addHistory((ArrayList) list);
                    JGGroupChatActivity.this.chatMessages.addAll(list);
                    JGGroupChatActivity.this.prepareMessages((ArrayList) list);
                    // The merged list is re-sorted so the last element is always the newest
                    // message by lastActive then version. markLastMessageRead scans from the end
                    // and relies on this order.
                    Collections.sort(JGGroupChatActivity.this.chatMessages, JGGroupChatActivity.this.messageComparator);
                    r.e_2.b(400L, TimeUnit.MILLISECONDS).a(r.a.b.a_2.a()).c(new r.c.b_2() {
                        @Override
                        public void call(Object o) {
                            onTimer((Long) o);
                        }

                        public void onTimer(Long l1) {
                            JGGroupChatActivity.this.g_listview_chat.setSelection(firstVisible + 1);
                        }
                    });
                }
            }
        });
    }

    /**
     * Setting true always takes effect. Setting false is applied only when the group is dismissed,
     * and only that path restarts the read-reporting loop with message 100.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            isSearchMode = loading;
        } else if (isGroupDismissed()) {
            isSearchMode = loading;
            handler6.sendEmptyMessage(100);
        }
    }

    private boolean isLoading() {
        return isSearchMode;
    }

    private boolean isGroupDismissed() {
        return groupInfo != null && groupInfo.hidden;
    }

    /**
     * 会话消息比较器
     */
    public class MessageComparator implements Comparator {
        public MessageComparator() {
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            ChatMessageBase m1 = (ChatMessageBase) obj1;
            ChatMessageBase m2 = (ChatMessageBase) obj2;
            return compareMessages(m1, m2);
        }

        /**
         * Orders by lastActive ascending, and on equal lastActive by version ascending, so newer
         * messages sort after older ones. Equal lastActive and equal version returns 0, and
         * Collections.sort keeps such pairs in their existing relative order.
         */
        public int compareMessages(ChatMessageBase a, ChatMessageBase b) {
            int lr = 0;
            if (a.lastActive > b.lastActive) {
                lr = 1;
            } else if (a.lastActive < b.lastActive) {
                lr = -1;
            } else {
                if (a.version > b.version) {
                    lr = 1;
                } else if (a.version < b.version) {
                    lr = -1;
                }
            }
            return lr;
        }
    }
}
