package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;

import cn.dalderel.nuwa.Hack;
import com.talrabex.agent.StatAgent;
import com.analytics.data.EventParams;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.common.ViewHelper;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.MessageDialog;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.screen.ScreenState;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.PanelUtils;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.OperateAdapter;
import com.ixrarel.mobile.android.ui.im.model.OperateItem;
import com.ixrarel.mobile.android.ui.im.model.OperateItemProvider;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupChatAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.track.aspect.TrackAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * 群聊对话界面
 */
public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeMucView,
                                                                 JGGroupView {

    public class MessageComparator implements Comparator {
        public MessageComparator() {
            // Boolean.FALSE unboxes to false, so this branch never runs; it only puts a reference
            // to Hack in the constructor.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object o, Object o1) {
            // Both arguments must be ChatMessageBase; anything else throws ClassCastException, and
            // a null argument throws NullPointerException on field access.
            return compareMessages((ChatMessageBase) o, (ChatMessageBase) o1);
        }

        /**
         * Returns -1, 0 or 1 so the list sorts oldest first, with rank breaking ties between
         * messages that share the same lastActive value.
         */
        public int compareMessages(ChatMessageBase first, ChatMessageBase second) {
            int i = 1;
            // Orders by lastActive ascending, then rank ascending; equal lastActive and rank give
            // 0. Example: (lastActive 5, rank 2) vs (5, 3) gives -1, and (6, 1) vs (5, 9) gives 1
            // because lastActive decides first.
            if (first.lastActive <= second.lastActive) {
                if (first.lastActive < second.lastActive) {
                    i = -1;
                } else if (first.rank <= second.rank) {
                    i = first.rank < second.rank ? -1 : 0;
                }
            }
            return i;
        }
    }

    private static JoinPoint.StaticPart onResumeJoinPoint13;
    public static ContactGroup contactGroup;
    public static File sourceFile;
    public static File targetFile;
    public static Object sharedLock;
    private ChatMessageBase pendingMessage;
    private JGGroupChatActivity.RecordTouchListener touchListener;
    private View.OnClickListener clickListener;
    ImEntity chatEntity;
    ViewGroup bottomContainer;
    View[] bottomPanelViews;
    ImContactDetail contactDetail;
    ImageView imageView;
    ViewHelper viewHelper;
    private long lastClickTime;
    private RevokePresenter chatPresenter;
    private MessageSender mMessageSender;
    @BindView
    View bottomTextAndRecordRowView;
    @BindView
    View bottomVoiceRowView;
    private int locateMsgId;
    private BroadcastReceiver networkReceiver;
    private ScheduledThreadPoolExecutor executor;
    @BindView
    View failLinOut;
    @BindView
    View g_ll_chat_bottom_chat;
    @BindView
    JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView
    JVIEWTextView g_textview_lastMSG;
    @BindView
    JVIEWTextView g_tv_record;
    @BindView
    View jggroupchatTitleLayout;
    @BindView
    ViewStub mBottomViewStub;
    @BindView
    View networkStatusInfo;
    @BindView
    ProgressBar recordVoicePlayProBar;
    @BindView
    TextView recordVoiceTimeText;
    public String groupId = null;
    private Drawable defaultAvatar = null;
    @BindView
    JVIEW_ListView g_listview_chat = null;
    @BindView
    Button g_button_return = null;
    @BindView
    Button g_button_oper = null;
    @BindView
    JVIEWTextView g_textview_name = null;
    @BindView
    JVIEWTextView g_imageview_status = null;
    @BindView
    JVIEWAtoEditText g_edittext = null;
    @BindView
    Button g_button_switchFaceKeyboard_btn = null;
    @BindView
    View g_view_bottom = null;
    private boolean faceShown = false;
    private GridView faceGrid = null;
    @BindView
    LinearLayout g_bottom_faceLayout = null;
    ArrayList<ImGroupChat> chatMessages = new ArrayList<>();
    private GroupChatAdapter chatAdapter = null;
    private ContactGroup currentChat = null;
    private boolean isAtBottom = false;
    private LayoutInflater layoutInflater = null;
    Animation animation = null;
    Animation fadeOutAnimation = null;
    @BindView
    RelativeLayout g_rl_toast = null;
    @BindView
    JVIEWTextView g_textview_toast = null;
    @BindView
    JVIEWTextView g_textview_toname = null;
    private PopupWindow popupWindow = null;
    private View popupContentView = null;
    GridView gridView = null;
    private EditPopAdapter editPopAdapter = null;
    private JVIEWEditText popupEditText = null;
    private String popupText = null;
    private ChatBottomAdapter bottomGridAdapter = null;
    private ListDialog listDialog = null;
    private OperateAdapter operateAdapter = null;
    @BindView
    Button g_button_addOperate_btn = null;
    ArrayList<OperateItem> operateItems = new ArrayList<>();
    private OperateItemProvider operateItemProvider = new OperateItemProvider();
    private boolean operateMode = false;
    private View.OnClickListener operateClickListener = null;
    String draftText = null;
    private File cameraFile = null;
    private ImContactDetail draftMessage = null;
    @BindView
    Button g_button_voice = null;
    @BindView
    RelativeLayout g_button_switchVoiceTextSend_rl = null;
    @BindView
    Button g_button_switchVoiceTextSend_btn = null;
    @BindView
    Button g_button_switchVoiceTextAdd_btn = null;
    @BindDrawable
    public Drawable g_drawable_add = null;
    @BindDrawable
    public Drawable g_drawable_voice = null;
    @BindDrawable
    public Drawable g_drawable_text = null;
    @BindDrawable
    public Drawable g_drawable_voice_fouc = null;
    @BindDrawable
    public Drawable g_drawable_voic_nor = null;
    public MediaRecorder mediaRecorder = null;
    public File recordFile = null;
    boolean recorderStarted = false;
    public MediaPlayer mediaPlayer = null;
    private View recordPopupView = null;
    private TextView recordTimeText = null;
    private PopupWindow recordPopup = null;
    private int recordSeconds = 0;
    private boolean notifyFromIntent = false;
    private boolean keyboardShown = false;
    private boolean voiceMode = false;
    private boolean firstResume = true;
    private boolean bottomViewInflated = false;
    private boolean bottomViewVisible = false;
    private ArrayList<ImGroupChat> newMessages = new ArrayList<>();
    private MessageComparator messageComparator = null;
    @BindView
    LinearLayout g_hs_bottom_recorderLayout = null;
    FacePanel inputController = null;
    @BindView
    IxrarelImRecorderView imRecorderView = null;
    private boolean cancelRecord = false;
    boolean isRecording = false;
    private final UiHandler uiHandler = new UiHandler(this);
    private final JGGroupChatActivity.LoadTask loadTask = new JGGroupChatActivity.LoadTask(this);
    private final int pageSize;
    private String lastMessageId;
    private byte chatState;
    private String pendingText;
    private String currentPath;
    private boolean pageLoading;
    private boolean noMoreHistory;
    boolean autoScroll;
    long lastLoadTime;
    int pageIndex;
    String searchKeyword;
    GroupInfoManager.GroupInfo groupInfo2;
    MessageDialog messageDialog;
    boolean historyLoaded;

    static {
        // The tracking join point must be built before any onResume call; the static fields start
        // as null.
        initTrackPointcut();
        contactGroup = null;
        sourceFile = null;
        targetFile = null;
        sharedLock = null;
    }

    private static void initTrackPointcut() {
        Factory factory = new Factory("JGGroupChatActivity.java", JGGroupChatActivity.class);
        // The join point describes onResume for TrackAspect. The modifier string and the number
        // 664 are passed as given.
        onResumeJoinPoint13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity", "", "", "",
                "void"), 664);
    }

    @Override
    public Activity getHostActivity() {
        return getBaseActivity();
    }

    /**
     * pageSize is fixed at 10 and pageIndex starts at 1. chatState -1 marks that no state has been
     * set yet.
     */
    public JGGroupChatActivity() {
        pageSize = 10;
        lastMessageId = null;
        chatState = -1;
        pendingText = null;
        currentPath = null;
        pageLoading = false;
        noMoreHistory = false;
        autoScroll = true;
        lastLoadTime = 0L;
        pageIndex = 1;
        searchKeyword = "";
        groupInfo2 = null;
        messageDialog = null;
        historyLoaded = false;
        // Never runs because Boolean.FALSE is false; it only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrarel.mobile.android.ixrarel.R.layout.jggroupchat_layout);
        PatchApplication.getInstance().getEventBus().register(this);

        ButterKnife.bind(this);

        AppState.inChat = true;
        this.chatPresenter = new RevokePresenter(this, this);

        this.mMessageSender = new MessageSender();
        this.mMessageSender.setPresenter(chatPresenter);

        messageHandler = new JGGroupChatActivity.ChatMessageHandler(this);
        AppState.addActivity(this);
        // activityList is created on demand before adding this activity.
        if (AppState.activityList == null) {
            AppState.activityList = new ArrayList<>();
        }
        AppState.activityList.add(this);
        initBottomViews();
        // Adapters, extras and listeners are set up only when attachHandler succeeds; otherwise
        // the screen stays with bare views.
        if (attachHandler(messageHandler)) {
            initAdapters();
            // readRouterExtras runs after readGroupExtras, so a router id overrides GROUPID only
            // when both router_path and id are non-empty.
            readGroupExtras();
            readRouterExtras();
            locateMessage(groupId);
            setupListeners();
        }
    }

    @Override
    protected void onStart() {
        isRecording = false;
        Intent intent = getIntent();
        // When opened from a notification (NOTIFY_TAG), all other instances of this chat screen
        // are closed so only one remains.
        if (intent != null && intent.getBooleanExtra("NOTIFY_TAG", false)) {
            notifyFromIntent = true;
            getActivityHelper().closeAll(JGGroupChatActivity.class);
        }
        super.onStart();
    }

    /**
     * Runs the real onResume after the tracking aspect. It calls super first, then appends any
     * pending sharedLock message, and reloads group state only when no load is in progress.
     */
    static final void handlePendingMessage(
        JGGroupChatActivity activity,
        JoinPoint joinPoint) {
        activity.callSuperOnResume();
        if (sharedLock != null) {
            // ALWAYS_SCROLL makes the list jump to the newly added message.
            activity.g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            if (sharedLock instanceof ImGroupChat) {
                activity
                    .chatAdapter
                    .addItem((ListItem) (ImGroupChat) sharedLock);
                activity.chatMessages
                    .add((ImGroupChat) sharedLock);
            }
            activity.chatAdapter
                .notifyDataSetChanged();
        }
        if (!activity.isLoading()) {
            activity.loadLocalGroupState();
        }
    }

    @Override
    protected void onResume() {
        // The onResume body goes through TrackAspect as a closure; any Throwable is rethrown
        // unchanged so lifecycle failures stay visible.
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint13, this, this);
            TrackAspect trackAspect = TrackAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            trackAspect.trackExecution(new OnResumeClosure(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    protected void onPause() {
        // Stops playback and recording when leaving the screen. It also clears sharedLock so a
        // message sent earlier is not appended again on the next resume.
        super.onPause();
        stopVoicePlayback();
        if (chatAdapter != null) {
            chatAdapter.setPlayingPath(null);
        }
        sharedLock = null;
        g_edittext.clearFocus();

        // Recording mode is detected by either listener being set. A visible record popup means
        // recording is still running, so it is finished here.
        if (touchListener != null || clickListener != null)// 录音模式
        {
            if (recordPopup != null && recordPopup.isShowing()) {
                setupVoiceButton();
                finishRecording(null);
            }
        }
    }

    @Override
    protected void onStop() {
        // isRecording is set true in onStop and false in onStart, so it tracks whether the
        // activity is stopped rather than the recorder.
        isRecording = true;
        super.onStop();
        stopVoicePlayback();
        if (chatAdapter != null) {
            chatAdapter.setPlayingPath(null);
        }
    }

    @Override
    public boolean isRetained() {
        // Always true, so this activity reports itself as retained.
        return true;
    }

    @Override
    public void hideRevokeProgress() {
        dismissOperatePopup();
    }

    @Override
    public void refreshMessageList() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeObserver(BaseActivity.MaskCallback callback) {
        g_edittext.clearFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        CommonUtils.hideKeyboard((Activity) this);

        // Before the mask shows, the keyboard is hidden and the window forced to keep it hidden,
        // so the soft input does not cover it.
        showMaskWithText(callback, true, com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_MESSAGEING);
    }

    @Override
    public void showRevokeNoticeDialog(int i, MessageSender.RevokeListener revokeListener, Context context) {
        CommonUtils.hideKeyboard((Activity) this);
        mMessageSender.showNoticeDialog(i, revokeListener, context);
    }

    @Override
    public void showRevokeDialog(int i, ChatMessageBase m, Context context) {
        CommonUtils.hideKeyboard((Activity) this);
        mMessageSender.showRevokeDialog(i, m, context);
    }

    @Override
    public void notifyRevoked(String path) {
        currentPath = path;
    }

    @Override
    public void setRevoked(ChatMessageBase m) {
        if (chatAdapter != null) {
            chatAdapter.updateMessage(m);
        }
    }

    /**
     * Adds only messages not already in chatMessages, then re-sorts the whole list with
     * messageComparator. Returns how many were new; an empty input returns 0 but still re-sorts.
     */
    private int mergeMessages(ArrayList<ImGroupChat> list) {
        // newMessages is a field reused on every call, so it is cleared first to keep earlier
        // results out of this merge.
        newMessages.clear();
        int count = 0;
        for (ImGroupChat m : list) {
            boolean existed = false;

            for (ImGroupChat current : chatMessages) {
                // Mode 13 messages count as duplicates only when roomName and rank both match; an
                // empty or null roomName on the existing message never matches.
                if (m.mode == 13) {
                    if (!TextUtils.isEmpty(current.roomName) && current.roomName
                                                                       .equals(m.roomName)
                        && current.rank == m.rank) {
                        existed = true;
                        break;
                    }
                }
                else {
                    // For other modes a message is a duplicate when any one of handler id,
                    // non-empty roomId or rank matches, so two different messages with equal rank
                    // are merged into one.
                    if (current.handler != null && m.handler != null
                        && current.handler.id.equals(m.handler.id)) {
                        existed = true;
                        break;
                    }

                    if (current.roomId != null && !current.roomId.equals("")
                        && current.roomId.equals(m.roomId)) {
                        existed = true;
                        break;
                    }
                    // This rank check alone is enough to drop an incoming message, whatever its
                    // handler or roomId.
                    if (current.rank == m.rank) {
                        existed = true;
                        break;
                    }
                }
            }
            if (!existed) {
                newMessages.add(m);
                count++;
            }
        }

        // Inserting at index 0 does not fix the final order; the sort on the next line does.
        chatMessages.addAll(0, newMessages);
        // A null messageComparator makes Collections.sort use natural ordering, which needs the
        // elements to be Comparable.
        Collections.sort(chatMessages, messageComparator);

        Logger.d("JGGroupChatActivity", "Get %d messages",
                new Object[]{Integer.valueOf(chatMessages.size())});
        return count;
    }

    private void sendImage()
    {
        // Stops before sending when the normalized name is null or empty, and shows a message
        // instead.
        draftMessage.email = StringUtils.normalize(draftMessage.name);
        if (draftMessage.email == null || draftMessage.email.equals("")) {
            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00049);
            return;
        }

        ImGroupChat message = new ImGroupChat();
        message.subject = groupId;
        message.recordKey = UserSession.getInstance().getUser().loginName;
        message.sourceUrl = UserSession.getInstance().getJid();
        message.targetUrl = UserSession.getInstance().getUser().avatar;
        message.mode = 3;
        message.expiry = DateUtils2.currentTime();
        // lastActive adds the server time offset to local time, so it sorts on the server clock,
        // while expiry keeps local time.
        message.lastActive = DateUtils2.currentTime() + AppUtils.serverTimeOffset;
        message.roomName = CommonUtils.getChannelCode();
        IxrarelService.getInstance().sendGroupMessage(currentChat, message, null, draftMessage, (byte) 2);
        // The sent message is kept in the static sharedLock so the block below and the next
        // onResume can add it to the list.
        sharedLock = message;

        //传输GA统计信息，用于发送图片
        EventParams params = new EventParams()
                                 .put("aid", String.valueOf(ApiSession.getInstance().getAccountId()))
                                 .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid()))
                                 .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid()))
                                 .put("event_stamp", StatAgent.getTimestamp())
                                 .put("chat_type", "group")
                                 .put("chat_id", groupId)
                                 .put("chat_cid", null)
                                 .put("event_stamp", StatAgent.getTimestamp())
                                 .put("msg_type", "send_image");

        // The event_stamp key is put twice; the later value is what remains in params.
        StatAgent.collectAndSend((byte) 6, params);

        BitmapHelper.release();

        // This repeats the onResume append; sharedLock is only cleared in onPause, so a resume
        // before then can add the same message a second time.
        if (sharedLock != null) {
            if (sharedLock instanceof ImGroupChat) {
                g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                chatAdapter.addItem((ListItem) (ImGroupChat) sharedLock);
                chatMessages.add((ImGroupChat) sharedLock);
            }
            chatAdapter.notifyDataSetChanged();
        }
        reloadMessages();
    }

    /**
     * 初始化界面UI
     */
    private void initBottomViews()
    {
        g_edittext.setVisibility(View.VISIBLE);

        g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
        g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
        g_button_switchFaceKeyboard_btn.setEnabled(true);
        g_button_switchFaceKeyboard_btn.setVisibility(View.VISIBLE);

        g_view_bottom.setVisibility(View.VISIBLE);
        // Both animations go from alpha 1.0 to 1.0, so for 2000 ms they keep the view fully
        // visible instead of fading it.
        animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(2000);
        fadeOutAnimation = new AlphaAnimation(1.0f, 1.0f);
        fadeOutAnimation.setDuration(2000);

        g_listview_chat
            .setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        g_button_voice
            .setBackgroundResource(com.ui.worklog.R.drawable.enter_voice_selector);
        g_button_voice.setVisibility(View.GONE);

        g_button_oper
            .setBackgroundDrawable(getResources()
                                       .getDrawable(com.ixrarel.mobile.android.ixrarel.R.drawable.ic_public_top_ground));
        layoutInflater = getLayoutInflater();
        popupContentView = layoutInflater
                               .inflate(com.ixrarel.mobile.android.ixrarel.R.layout.pop_edit, null);
        gridView = (GridView) popupContentView
                                  .findViewById(com.ixrarel.mobile.android.ixrarel.R.id.popedit_gridView);

        popupWindow = new PopupWindow(popupContentView,
                             ViewGroup.LayoutParams.WRAP_CONTENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT);

        // The bottom panel is created hidden; bottomPanelViews holds only the chat input row.
        bottomContainer = PanelUtils.createBottomPanel(this);
        bottomContainer.setVisibility(View.GONE);
        bottomPanelViews = new View[] {g_ll_chat_bottom_chat};
        inputController = new FacePanel(this);
        networkStatusInfo.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(JGGroupChatActivity.this.self(), WapActivity.class);
                intent.putExtra("flag", "aboutnet");
                JGGroupChatActivity.this.startActivity(intent);
            }
        });

        ScreenState.attach(this);
    }

    private void inflateBottomPanel() {
        // The stub is inflated only on first use. A ViewStub can be inflated once, so later calls
        // only make it visible again.
        if (!bottomViewInflated && !bottomViewVisible) {
            View panel = mBottomViewStub.inflate();
            // If inflate returns null, both flags stay false and the next call tries to inflate
            // again.
            if (panel != null) {
                faceGrid = (GridView) panel.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chat_gridview_item);
                bottomGridAdapter = new ChatBottomAdapter(this, (byte) 1);
                faceGrid.setAdapter(bottomGridAdapter);
                setupOperateListener();
                bottomViewInflated = true;
                bottomViewVisible = true;
            }
        }
        else {
            mBottomViewStub.setVisibility(View.VISIBLE);
            bottomViewVisible = true;
        }
    }

    private void readGroupExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            //群组名称
            final String name = intent.getStringExtra("GROUPNAME");
            g_textview_name.setText(name);
            //群组id
            groupId = intent.getStringExtra("GROUPID");
            //群组历史消息id
            locateMsgId = intent.getIntExtra("searchRecordId", 0);
            // A non-zero searchRecordId means the screen jumps to a message from history, so it
            // starts in the loading state.
            if (locateMsgId != 0 ) {
                setLoading(true);
            }
        }
    }

    private void readRouterExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String targetPath = intent.getStringExtra("router_path");
            String id = intent.getStringExtra("id");
            // Both values must be non-empty; otherwise groupId keeps the value taken from GROUPID.
            if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(id)) {
                groupId = id;
            }
        }
    }

}
