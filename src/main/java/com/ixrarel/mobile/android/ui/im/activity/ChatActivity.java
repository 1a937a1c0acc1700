package com.ixrarel.mobile.android.ui.im.activity;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.UiFrameworkActivity;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ExtendedEntry;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.MemberEntry;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.store.MessageStore;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.ac.codec.StringUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {

    public class MessageComparator implements Comparator {

        public MessageComparator() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override public int compare(Object o1, Object o2) {
            return compareMessages((ChatMessageBase) o1, (ChatMessageBase) o2);
        }

        /**
         * Orders by lastActive, then by rank, both ascending. A null item1 yields -1 even when
         * item2 is also null, so two nulls never compare equal and the result is not symmetric for
         * them.
         */
        public int compareMessages(ChatMessageBase item1, ChatMessageBase item2) {
            int result = -1;
            if (item1 != null) {
                if (item2 == null) {
                    // A non-null item sorts after a null one, so nulls collect at the front of an
                    // ascending sort.
                    result = 1;
                }
                else if (item1.lastActive > item2.lastActive) {
                    result = 1;
                }
                else if (item1.lastActive >= item2.lastActive) {
                    if (item1.rank > item2.rank) {
                        result = 1;
                    }
                    else if (item1.rank >= item2.rank) {
                        result = 0;
                    }
                }
            }
            return result;
        }
    }

    public interface ActionCallback {
        void execute();
    }

    private static JoinPoint.StaticPart execJoinPoint = null;
    public static Object lastSentMessage;
    public static MessageBase currentChatTarget;
    public static File cacheDir;
    public static File cameraTempFile;
    public String chatJid;
    private ChatActivity.VoiceTouchListener touchListener;
    private View.OnClickListener clickListener;
    private ChatMessageBase currentMessage;
    ImEntity messageBuilder;
    ViewGroup bottomContainer;
    View[] bottomViews;
    ImContactDetail currentVoiceItem;
    private long lastActiveTime;
    private BroadcastReceiver networkReceiver;
    private SummaryToIMInfo summaryInfo;
    private RevokePresenter imPresenter;
    private MessageSender messageSender;
    @BindView View bottomTextAndRecordRowView;
    @BindView View bottomVoiceRowView;
    private int searchRecordId;
    @BindView Button g_button_addOperate_btn;
    @BindView Button g_button_fail;
    @BindView Button g_button_oper;
    @BindView Button g_button_return;
    @BindView Button g_button_switchFaceKeyboard_btn;
    @BindView Button g_button_switchVoiceTextAdd_btn;
    @BindView Button g_button_switchVoiceTextSend_btn;
    @BindView RelativeLayout g_button_switchVoiceTextSend_rl;
    @BindView Button g_button_voice;
    @BindDrawable Drawable g_drawable_add;
    @BindDrawable Drawable g_drawable_send;
    @BindDrawable Drawable g_drawable_text;
    @BindDrawable Drawable g_drawable_voic_nor;
    @BindDrawable Drawable g_drawable_voice;
    @BindDrawable Drawable g_drawable_voice_fouc;
    @BindView JVIEWAtoEditText g_edittext;
    @BindView LinearLayout g_hs_bottom_faceLayout;
    @BindView JVIEW_ListView g_listview_chat;
    @BindView View g_ll_chat_bottom_chat;
    @BindView RelativeLayout g_rl_toast;
    @BindView JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView JVIEWTextView g_textview_lastMSG;
    @BindView JVIEWTextView g_textview_name;
    @BindView JVIEWTextView g_textview_over;
    @BindView JVIEWTextView g_textview_status;
    @BindView JVIEWTextView g_textview_toast;
    @BindView JVIEWTextView g_textview_toname;
    @BindView JVIEWTextView g_tv_record;
    @BindView View g_view_bottom;
    @BindView IxrarelImRecorderView imRecorderView;
    @BindView ViewStub mBottomViewStub;
    @BindView TextView mSummaryChannelName;
    @BindView TextView mSummaryContent;
    @BindView TextView mSummaryCreater;
    @BindView ImageView mSummaryDelete;
    @BindView ImageView mSummaryImg;
    @BindView RelativeLayout mSummaryRl;
    @BindView Button mSummarySend;
    @BindView TextView mSummaryTitle;
    @BindView View networkStatusInfo;
    @BindView ImageView recordPlayImg;
    @BindView ProgressBar recordVoicePlayProBar;
    @BindView TextView recordVoiceTimeText;
    @BindView LinearLayout g_hs_bottom_recorderLayout = null;
    private ChatListAdapter chatAdapter = null;
    ArrayList<ConversationInfo> sucMessages = new ArrayList<>(); // messages data source
    ArrayList<ImChatBase> mucMessages = new ArrayList<>(); // messages data source
    ArrayList<ListItem> extraItems = new ArrayList<>(); // more category buttons
    public String chatType = null;
    public String pendingAction = null;
    public String chatName = "";
    public String roomId = null; // store the associated chat room id
    private OrgTreeNode mucInfo = null;
    private ConfirmDialog confirmDialog2 = null;
    Animation blinkAnimation = null;
    private ObjectAnimator animator = null;
    private boolean initialized = false;
    private String draftContent = null; // store user input draft
    private DraftInfo draftInfo = new DraftInfo();
    private PopupWindow popupWindow = null; // store the chat popup window
    private View popupView = null;
    private GridView emojiGrid = null;
    private ChatBottomAdapter bottomViewAdapter = null;
    private boolean popupShown = false;
    public File audioFile = null;
    public MediaRecorder mediaRecorder = null;
    public MediaPlayer mediaPlayer = null;
    String currentPlayUrl = null;
    private PopupWindow recordPopup = null;
    private View menuView = null; // record bottom menu view
    private TextView menuTitleView = null;
    private LayoutInflater inflater = null;
    private ListDialog mediaTask = null; // store the current task
    private UrlListAdapter gridAdapter = null; // store new menu adapter
    private GridView moreGrid = null; // store new menu gridview
    private EditPopAdapter emoticonAdapter = null;
    private JVIEWEditText copyEditText = null;
    private int recordSeconds = 0;
    boolean isActive = false;
    private boolean isRecording = false;
    private boolean isCamera = false;
    private MessageComparator messageComparator = null;
    private boolean downloadEnabled = false;
    private boolean bottomViewShown = false;
    FacePanel emojiHelper = null;
    private boolean emojiShown = false;
    private boolean finished = false;
    boolean isKeyBoard = false;
    private final ChatHandler2 handler4 = new ChatHandler2(this);
    private final int recordLimit;
    private String lastMessageId;
    private String lastMessageKey;
    private String pendingForwardId;
    private final ChatActivity.ChatRunnable chatRunnable;
    private boolean fromSearch;
    private boolean canLoadMore;
    int pageIndex;
    boolean bottomViewState;
    private ConfirmDialog confirmDialog;
    ConfirmDialog alertDialog;
    long recordStartTime;
    long recordStopTime;
    Timer refreshTimer;
    int loadPage;
    int loadCount;
    String lastSearchText;
    boolean loadFinished;

    static {
        initTracing();
        lastSentMessage = null;
        currentChatTarget = null;
        cacheDir = null;
        cameraTempFile = null;
    }

    private static void initTracing() {
        Factory factory = new Factory("ChatActivity.java", ChatActivity.class);
        execJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.im.activity.ChatActivity", "", "", "", "void"),
                5750);
    }

    @Override public UiFrameworkActivity getUiBase() {
        return getChatBase();
    }

    @Override public Activity getHostActivity() {
        return getChatHost();
    }

    public ChatActivity() {
        // recordLimit is fixed at 10 for every instance.
        recordLimit = 10;
        lastMessageId = null;
        lastMessageKey = null;
        pendingForwardId = null;
        chatRunnable = new ChatActivity.ChatRunnable(this);
        fromSearch = false;
        canLoadMore = false;
        pageIndex = 0;
        bottomViewState = false;
        confirmDialog = null;
        alertDialog = null;
        recordStartTime = 0L;
        recordStopTime = 0L;
        refreshTimer = null;
        // Paging starts at page 1, not 0.
        loadPage = 1;
        loadCount = 0;
        lastSearchText = "";
        loadFinished = false;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.chatlayout);
        ButterKnife.bind(this);
        PatchApplication.getInstance().getEventBus().register(this);
        imPresenter = new RevokePresenter(this, this);
        messageSender = new MessageSender();
        messageSender.setPresenter(imPresenter);
        uiHandler = new ChatActivity.ChatHandler(this);
        // If the handler cannot be registered, setup stops here. Adapters, listeners and the
        // initialized flag are then never set.
        if (!registerHandler(uiHandler)) return;
        Intent intent = getIntent();
        if (intent != null) {
            chatType = intent.getStringExtra("CHAT"); // chat type
            MessageSender.currentChatType = chatType;
            pendingAction = intent.getStringExtra("VcardInfoChat");
            chatJid = intent.getStringExtra("JID");
            roomId = intent.getStringExtra("ROOMID");
            chatName = intent.getStringExtra("NAME");
            if (intent.getSerializableExtra("businessSummaryMsg") != null) {
                summaryInfo = (SummaryToIMInfo) intent.getSerializableExtra("businessSummaryMsg");
            }
            searchRecordId = intent.getIntExtra("searchRecordId", 0);
            if (searchRecordId != 0) {
                setInitialized(true);
            }
        }
        // The saved state supplies the jid and roomId only when the intent did not already provide
        // a jid, for example after the process was recreated.
        if (arg0 != null && TextUtils.isEmpty(chatJid)) {
            chatJid = arg0.getString("jid");
            roomId = arg0.getString("roomId");
        }
        hideEmptyView();
        // This runs after the intent is read, so a route path with an id overrides the chatType,
        // chatJid or roomId that came in the extras.
        parseRouterIntent(); // 来自路由的进入聊天
        initListAdapters();
        bindListeners();
        initialized = true;
        if (intent != null) {
            // This must run after initListAdapters, because it uses chatAdapter.
            highlightSearchResult();
        }
    }

    private String extractModuleId(SummaryToIMInfo summaryInfo) {
        return (summaryInfo != null && !TextUtils.isEmpty(summaryInfo.getMoudleId())) ? summaryInfo.getMoudleId() : null;
    }

    /**
     * 员讯搜索跳转过来搜索高亮
     */
    private void highlightSearchResult() {
        // When there is no search record, the chat opens normally: the header is bound and the
        // latest chat info is requested. Positioning and highlighting are skipped.
        if (!isInitialized()) {
            bindChatHeader(true);
        }
        else {
            g_listview_chat.setTranscriptMode(1);
            if ("SUC".equals(chatType)) {
                long time = MessageStore.getInstance().findSucMessageTime(chatJid, searchRecordId);
                // A time of 0 means the searched message was not found. The view then falls back
                // to a normal first load.
                if (time == 0L) {
                    bindChatHeader(true);
                    return;
                }
                bindChatHeader(false);
                // Loads one page, AppState.PAGE_SIZE items, starting at the found message's time,
                // so the hit sits near the top of the list instead of at the newest end.
                List<ConversationInfo> sucMsg = MessageStore.getInstance()
                        .loadMessagesAfter(chatJid, time, AppState.PAGE_SIZE, true);
                if (sucMsg.size() <= 0) {
                    return;
                }
                sucMessages.addAll(sucMsg);
                chatAdapter.setMessages(sucMessages);
            }
            else if ("MUC".equals(chatType)) {
                long time = MessageStore.getInstance().findMucMessageTime(roomId, searchRecordId);
                if (time == 0L) {
                    bindChatHeader(true);
                    return;
                }
                bindChatHeader(false);
                List<ImChatBase> mucMsg = MessageStore.getInstance()
                        .loadMucMessagesAfter(roomId, time, AppState.PAGE_SIZE, true);
                if (mucMsg.size() <= 0) {
                    return;
                }
                mucMessages.addAll(mucMsg);
                chatAdapter.setChatMessages(mucMessages);
            }
            // findPositionById returns a pair: element 0 is the adapter position and element 1 is
            // the sent flag.
            final int[] array = chatAdapter.findPositionById((long) searchRecordId);
            final int position = array[0];
            // array[1] == 1 marks a sent message
            final boolean sendMsg = "SUC".equals(chatType) ? array[1] == 1 : array[1] == 1;
            // Selection is delayed 400 ms so it runs after the list has laid out the new data. The
            // offset of 1 matches the child-index offset of 1 used for the highlight below.
            // Loading more is enabled only after this jump, so a scroll event during setup does
            // not trigger paging.
            Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void call(Long aLong) {
                    ChatActivity.this.g_listview_chat.setSelection(position + 1);
                    ChatActivity.this.canLoadMore = true;
                }
            });
            // The highlight runs at 1200 ms, after the 400 ms jump. It is skipped if the user is
            // scrolling or the list is empty, because the child index would no longer point at the
            // hit.
            Observable.timer(1200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void call(Long aLong) {
                    if (g_listview_chat != null && !g_listview_chat.getIsScroll() && g_listview_chat.getCount() > 0) {
                        int visiblePos = position - g_listview_chat.getFirstVisiblePosition();
                        View view = g_listview_chat.getChildAt(visiblePos + 1);
                        if (view != null) {
                            View backgroundView = null;
                            // Only item view types 0-2, 6, 7 and 11 get a highlight background.
                            // Any other type keeps backgroundView null and is not animated.
                            switch (chatAdapter.getItemViewType(position)) {
                                case 0:
                                case 1:
                                case 2:
                                    backgroundView = view.findViewById(R.id.chatitem_edittext_msg);
                                    break;
                                case 6:
                                    backgroundView = view.findViewById(R.id.chatitemlocation_rl_location);
                                    break;
                                case 7:
                                    backgroundView = view.findViewById(R.id.chatitemfile_rl_file);
                                    break;
                                case 11:
                                    backgroundView = view.findViewById(R.id.chatitemsummary_ll);
                                    break;
                                default:
                                    break;
                            }
                            if (backgroundView != null) {
                                if (sendMsg) {
                                    backgroundView.setBackgroundResource(R.drawable.searchmsg_send_animation);
                                }
                                else {
                                    backgroundView.setBackgroundResource(R.drawable.searchmsg_recv_animation);
                                }
                                ((AnimationDrawable) backgroundView.getBackground()).start();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Binds the chat header and restores the saved draft; when firstReq is true, also requests the
     * latest chat info.
     *
     * @param firstReq
     */
    private void bindChatHeader(boolean firstReq) {
        boolean hideForType = true;
        Object draft;
        if ("SUC".equals(chatType)) {
            g_button_oper.setBackground(getResources().getDrawable(R.drawable.ic_public_top_contact));
            // The chat target is static and is reused across instances. It is loaded from the
            // store only if no earlier screen has already set it.
            if (currentChatTarget == null) {
                // This assumes splitJid returns at least two parts for chatJid.
                String[] jidGroups = StringUtils.splitJid(chatJid);
                currentChatTarget = MessageStore.getInstance().getDataStore().loadUser(jidGroups[0], jidGroups[1], null, false);
            }
            if (!TextUtils.isEmpty(chatJid) && currentChatTarget != null) {
                if (currentChatTarget.name == null) {
                    currentChatTarget.name = chatName;
                }
                checkVersionNeedsUpgrade(chatJid, chatName);
                if (firstReq) {
                    sendSucCard(chatJid);
                }
                boolean hideForLevel;
                if (currentChatTarget instanceof ExtendedEntry) {
                    ExtendedEntry simpleInfo = (ExtendedEntry) currentChatTarget;
                    // Levels 2 and 4 leave hideForType true, so the summary bar is hidden. Level 3
                    // hides it through hideForLevel. Any other level keeps the bar visible.
                    if (simpleInfo.getLevel() == 2 || simpleInfo.getLevel() == 4) {
                        hideForLevel = false;
                    }
                    else if (simpleInfo.getLevel() == 3) {
                        hideForLevel = true;
                        hideForType = false;
                    }
                    else {
                        hideForLevel = false;
                        hideForType = false;
                    }
                }
                else if (currentChatTarget instanceof MemberEntry) {
                    hideForLevel = false;
                }
                else {
                    hideForLevel = false;
                    hideForType = false;
                }
                // Because && binds tighter than ||, this reads as (target kind == 2) ||
                // hideForLevel. The summary bar is hidden in either case, and also when
                // hideForType is still true.
                if (currentChatTarget != null && currentChatTarget.kind == 2 || hideForLevel) {
                    mSummaryRl.setVisibility(View.GONE);
                }
                else if (hideForType) {
                    mSummaryRl.setVisibility(View.GONE);
                }
            }
            AppState.loadDrafts(this);
            // Single-chat drafts are keyed by the target's title, group drafts by roomId. Without
            // that key no draft is restored.
            if (currentChatTarget != null && !TextUtils.isEmpty(currentChatTarget.title)) {
                draft = AppState.draftMap.get(currentChatTarget.title);
            }
            else {
                draft = null;
            }
        }
        else {
            g_button_oper.setBackground(getResources().getDrawable(R.drawable.ic_public_top_ground));
            if (roomId != null) {
                loadMucRoom(roomId);
                if (firstReq) {
                    syncMucRoom();
                }
            }
            AppState.loadDrafts(this);
            if (!TextUtils.isEmpty(roomId)) {
                draft = AppState.draftMap.get(roomId);
            }
            else {
                draft = null;
            }
        }
        if (draft != null) {
            DraftInfo savedDraft = (DraftInfo) draft;
            // A voice draft keeps the audio file path in content. It is restored only if the file
            // still exists, and its duration is shown with a trailing double quote as the seconds
            // mark.
            if (savedDraft.isVoice) {
                audioFile = new File(savedDraft.content);
                if (audioFile.exists()) {
                    currentVoiceItem = CommonUtils.buildFileInfo(audioFile);
                    if (recordVoiceTimeText == null) {
                        recordVoiceTimeText = (TextView) findViewById(R.id.voice_time_textview);
                    }
                    int duration = AmrDurationReader.getInstance().getDuration(audioFile.getPath());
                    recordVoiceTimeText.setText(duration + "\"");
                }
            }
            else {
                draftContent = savedDraft.content;
                g_edittext.setTextWithMentions(savedDraft.mentionNames, savedDraft.content, savedDraft.mentionIds, false, mentionCallback);
                // The cursor is moved to the end of the restored text so typing continues after
                // the draft.
                g_edittext.setSelection(g_edittext.getText().length());
            }
        }
    }

    /**
     * 解析路由传过来的导航值
     */
    private void parseRouterIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra("router_path");
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(id)) {
                // Route type 1 opens a single chat and type 2 a group room. For any other type
                // chatType is left unchanged but is still published to MessageSender.
                switch (LinkRouter.getInstance().getRouteType(path)) {
                    case 1:
                        chatType = "SUC";
                        chatJid = id;
                        break;
                    case 2:
                        chatType = "MUC";
                        roomId = id;
                        break;
                    default:
                        break;
                }
                MessageSender.currentChatType = chatType;
            }
        }
    }

    @Override public void hideRevokeProgress() {
        hideEditPopup();
    }

    @Override public void refreshMessageList() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onMaskRequested(BaseActivity.MaskCallback callback) {
        g_edittext.clearFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        CommonUtils.hideKeyboard((Activity) this);
        // The keyboard is hidden and suppressed before the mask is shown, so the mask is not
        // covered by the keyboard and focus does not bring it back.
        showMaskWithText(callback, true, R.string.IDS_CHAT_MESSAGEING);
    }

    @Override public void showRevokeNoticeDialog(int showTime, MessageSender.NoticeCallback callback, Context context) {
        CommonUtils.hideKeyboard((Activity) this);
        messageSender.showRevokeNoticeDialog(showTime, callback, context);
    }

    @Override public void showRevokeDialog(int requestCode, ChatMessageBase chatMessageBase, Context context) {
        CommonUtils.hideKeyboard((Activity) this);
        messageSender.showRevokeDialog(requestCode, chatMessageBase, context);
    }

    @Override public void setPendingForwardId(String forwardId) {
        pendingForwardId = forwardId;
    }

    @Override public void updateMessage(ChatMessageBase chatMessageBase) {
        if (chatAdapter != null) {
            chatAdapter.updateMessage(chatMessageBase);
        }
    }

    /**
     * Appends only those incoming single-chat items that match no item already in sucMessages,
     * then re-sorts the whole list. Returns the number of items added, so a batch that is made up
     * entirely of duplicates returns 0.
     */
    private int mergeSingleMessages(ArrayList<ConversationInfo> sucMessages2) {
        ArrayList<ConversationInfo> replaceList = new ArrayList<>();
        for (ConversationInfo newMessage : sucMessages2) {
            boolean existed = false;
            for (ConversationInfo oldMessage : sucMessages) {
                // Items with mode 13 match only on a non-empty roomName and an equal rank. The
                // handler, chatName, roomId and chatId checks below are skipped for them.
                if (newMessage.mode == 13) {
                    if (!TextUtils.isEmpty(oldMessage.roomName) &&
                            oldMessage.roomName.equals(newMessage.roomName) && oldMessage.rank == newMessage.rank) {
                        existed = true;
                        oldMessage.ownerRoomKey = newMessage.ownerRoomKey;
                        break;
                    }
                }
                else if (oldMessage.handler != null && newMessage.handler != null) {
                    if (oldMessage.handler.id.equals(newMessage.handler.id)) {
                        existed = true;
                        // When a duplicate is found, its ownerRoomKey is taken from the incoming
                        // item and the rest of the stored entry is kept. A repeat delivery can
                        // therefore refresh that key without adding a second row.
                        oldMessage.ownerRoomKey = newMessage.ownerRoomKey;
                        break;
                    }
                }
                else if (oldMessage.chatName != null && !oldMessage.chatName.equals("") &&
                        oldMessage.chatName.equals(newMessage.chatName)) {
                    existed = true;
                    oldMessage.ownerRoomKey = newMessage.ownerRoomKey;
                    break;
                }
                else if (oldMessage.roomId != null && !oldMessage.roomId.equals("") &&
                        oldMessage.roomId.equals(newMessage.roomId)) {
                    existed = true;
                    oldMessage.ownerRoomKey = newMessage.ownerRoomKey;
                    break;
                }
                else if ((oldMessage.roomId == null || oldMessage.roomId.equals("")) && oldMessage.chatId != null &&
                        !oldMessage.chatId.equals("") && oldMessage.chatId.equals(newMessage.chatId)) {
                    existed = true;
                    oldMessage.ownerRoomKey = newMessage.ownerRoomKey;
                    break;
                }
            }
            if (!existed) {
                replaceList.add(newMessage);
            }
        }
        sucMessages.addAll(replaceList);
        // Sorting after the append keeps the list ordered oldest-first by lastActive, then by
        // rank, however the new batch arrived.
        Collections.sort(sucMessages, messageComparator);
        return replaceList.size();
    }

    /**
     * This is the group-chat counterpart of mergeSingleMessages, but it never copies ownerRoomKey.
     * It returns the number of new items appended to mucMessages.
     */
    public int mergeGroupMessages(ArrayList<ImChatBase> mucMessages2) {
        ArrayList<ImChatBase> replaceList = new ArrayList<>();
        for (ImChatBase newMessage : mucMessages2) {
            boolean existed = false;
            for (ImChatBase oldMessage : mucMessages) {
                // For items that are not mode 13, an equal rank alone counts as a match because
                // the three conditions are joined by OR. Any item whose rank equals that of a
                // stored item is dropped.
                if (newMessage.mode == 13
                        ? !TextUtils.isEmpty(oldMessage.roomName) &&
                        oldMessage.roomName.equals(newMessage.roomName) && oldMessage.rank == newMessage.rank
                        : oldMessage.handler != null && newMessage.handler != null &&
                        oldMessage.handler.id.equals(newMessage.handler.id)
                        || oldMessage.roomId != null && !oldMessage.roomId.equals("") &&
                        oldMessage.roomId.equals(newMessage.roomId)
                        || oldMessage.rank == newMessage.rank) {
                    existed = true;
                    break;
                }
            }
            if (!existed) {
                replaceList.add(newMessage);
            }
        }
        mucMessages.addAll(replaceList);
        Collections.sort(mucMessages, messageComparator);
        return replaceList.size();
    }

    /**
     * The user is loaded off the main thread and only for single chats. The result is handed back
     * through handler4 as message 6 so the UI is updated on the handler's thread.
     */
    private void checkVersionNeedsUpgrade(final String jid, final String name) {
        if ("SUC".equals(chatType)) {
            AsyncTaskRunner.getInstance().execute(new SafeRunnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override public void runInTryCatch() {
                    String[] ids = StringUtils.splitJid(jid);
                    // If ChatDataManager is not available yet, nothing is posted and the header
                    // keeps its current data.
                    if (ChatDataManager.getInstance() != null) {
                        MessageBase user = ChatDataManager.getInstance().loadUser(ids[0], ids[1], name, false);
                        ChatActivity.this.handler4.postMessage(6, user);
                    }
                }
            });
        }
    }
}
