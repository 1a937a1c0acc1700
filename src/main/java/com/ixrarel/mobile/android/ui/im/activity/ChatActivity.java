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
import com.ixrarel.mobile.android.data.MessageStore;
import com.ixrarel.mobile.android.data.ServiceLocator;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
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
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.view.animation.AlphaAnimation;
import butterknife.OnClick;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.DetailFields;
import com.ixrarel.mobile.android.db.message.UserSummaryMsg;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.android.uiframwork.screen.ScreenStateMonitor;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.track.core.Tracker;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.Gravity;
import android.widget.AbsListView;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListView;
import com.prilaria.ChoiceNetPathActivity;
import com.ixrarel.android.uiframwork.Releasable;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.ChatTextAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import network.NetworkInfo2;
import java.util.Set;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.widget.DialogFactory;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.pub.common.MediaPicker;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.location.activity.AMapLocationActivity;
import com.ixrarel.mobile.android.ui.share.ShareWeb;
import android.database.Cursor;
import android.os.Message;
import com.prilaria.filetree.tree.TaskListenerAdapter;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler;
import com.ixrarel.mobile.android.ui.im.bean.ExtraItem;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.mobile.android.ui.personaccount.cache.PersonAccountCache;
import com.ixrarel.track.annotation.TrackAnnotation;
import com.ixrarel.track.aspect.TrackManager;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;
import android.provider.Settings;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatMucVcardActivity;
import com.ixrarel.mobile.android.ui.vcard.activity.ChatSucVcardActivity;
import java.io.IOException;
import java.util.Stack;
import android.os.Environment;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.model.FriendApplyItem;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.envelope.Envelope;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.util.log.Logger;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;
import java.util.concurrent.Callable;
import com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.message.MessageListResult;
import com.ixrarel.mobile.android.logic.message.SyncState;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.MemberEvent;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import java.io.Serializable;
import android.os.Handler;
import java.lang.ref.WeakReference;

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
    @BindView(R.id.chat_rl_01) View bottomTextAndRecordRowView;
    @BindView(R.id.chat_rl_02) View bottomVoiceRowView;
    private int searchRecordId;
    @BindView(R.id.chat_button_add_operate) Button g_button_addOperate_btn;
    @BindView(R.id.chat_btn_roomlist_fail) Button g_button_fail;
    @BindView(R.id.title_button_oper) Button g_button_oper;
    @BindView(R.id.title_button_return) Button g_button_return;
    @BindView(R.id.chat_button_face_and_keyboard) Button g_button_switchFaceKeyboard_btn;
    @BindView(R.id.chat_button_switch_voice_text_add_btn) Button g_button_switchVoiceTextAdd_btn;
    @BindView(R.id.chat_button_switch_voice_text_send_btn) Button g_button_switchVoiceTextSend_btn;
    @BindView(R.id.chat_button_switch_voice_text_send) RelativeLayout g_button_switchVoiceTextSend_rl;
    @BindView(R.id.chat_button_voice) Button g_button_voice;
    @BindDrawable(R.drawable.btu_right_add) Drawable g_drawable_add;
    @BindDrawable(R.drawable.btu_send_msg) Drawable g_drawable_send;
    @BindDrawable(R.drawable.btu_face_text) Drawable g_drawable_text;
    @BindDrawable(R.drawable.voice_corner_rect_normal) Drawable g_drawable_voic_nor;
    @BindDrawable(R.drawable.btu_voice) Drawable g_drawable_voice;
    @BindDrawable(R.drawable.voice_corner_rect_press) Drawable g_drawable_voice_fouc;
    @BindView(R.id.chat_edittext_edit) JVIEWAtoEditText g_edittext;
    @BindView(R.id.chat_linearlayout_bottoml_face_panel) LinearLayout g_hs_bottom_faceLayout;
    @BindView(R.id.chat_listview_suc) JVIEW_ListView g_listview_chat;
    @BindView(R.id.chat_bottom_chat_ll) View g_ll_chat_bottom_chat;
    @BindView(R.id.chat_ll_toast) RelativeLayout g_rl_toast;
    @BindView(R.id.chat_SmoothProgressBar) JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView(R.id.chat_last_msg) JVIEWTextView g_textview_lastMSG;
    @BindView(R.id.title_textview_name) JVIEWTextView g_textview_name;
    @BindView(R.id.chat_textview_quit) JVIEWTextView g_textview_over;
    @BindView(R.id.title_textview_status) JVIEWTextView g_textview_status;
    @BindView(R.id.chat_textview_toast) JVIEWTextView g_textview_toast;
    @BindView(R.id.chat_textview_toast2) JVIEWTextView g_textview_toname;
    @BindView(R.id.tv_chat_msg_record) JVIEWTextView g_tv_record;
    @BindView(R.id.chat_layout_bottom) View g_view_bottom;
    @BindView(R.id.mainframe_linearlayout_bottoml_recorder_view) IxrarelImRecorderView imRecorderView;
    @BindView(R.id.mainframe_linearlayout_bottoml_operate_panel) ViewStub mBottomViewStub;
    @BindView(R.id.summary_rl_channelname) TextView mSummaryChannelName;
    @BindView(R.id.summary_rl_content) TextView mSummaryContent;
    @BindView(R.id.summary_rl_creater) TextView mSummaryCreater;
    @BindView(R.id.summary_rl_delete) ImageView mSummaryDelete;
    @BindView(R.id.summary_rl_img) ImageView mSummaryImg;
    @BindView(R.id.chatlayout_summary_rl) RelativeLayout mSummaryRl;
    @BindView(R.id.summary_rl_send) Button mSummarySend;
    @BindView(R.id.summary_rl_title) TextView mSummaryTitle;
    @BindView(R.id.networkstatus_tip_info) View networkStatusInfo;
    @BindView(R.id.voice_play_img) ImageView recordPlayImg;
    @BindView(R.id.voice_playing_bar) ProgressBar recordVoicePlayProBar;
    @BindView(R.id.voice_time_textview) TextView recordVoiceTimeText;
    @BindView(R.id.mainframe_linearlayout_bottoml_recorder_panel) LinearLayout g_hs_bottom_recorderLayout = null;
    private ChatListAdapter chatAdapter = null;
    ArrayList<ConversationInfo> sucMessages = new ArrayList<>(); // messages data source
    ArrayList<ImChatBase> mucMessages = new ArrayList<>(); // messages data source
    ArrayList<ExtraItem> extraItems = new ArrayList<>(); // more category buttons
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
    private volatile int recordSeconds = 0;
    boolean isActive = false;
    private volatile boolean isRecording = false;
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
    private final ChatActivity.ChatActionRunnable chatRunnable;
    private ChatActivity.ChatHandler uiHandler;
    private boolean fromSearch;
    private boolean canLoadMore;
    private ChatListAdapter.CountListener imageCountListener;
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

    public BaseActivity getUiBase() {
        return getChatBase();
    }

    @Override public Activity getPhotoListFragment() {
        return getChatHost();
    }

    public ChatActivity() {
        // recordLimit is fixed at 10 for every instance.
        recordLimit = 10;
        lastMessageId = null;
        lastMessageKey = null;
        pendingForwardId = null;
        chatRunnable = new ChatActivity.ChatActionRunnable(this);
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
        if (!registerListener(uiHandler)) return;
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

    /** The contact of a sender id as the chat rows hand it to the avatar callbacks (uid, or uid@domain). */
    private MessageBase loadSender(Object senderId) {
        String[] ids = StringUtils.splitJid((String) senderId);
        return ChatDataManager.getInstance().loadUser(ids[0], ids.length > 1 ? ids[1] : null, null, false);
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
            g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            if ("SUC".equals(chatType)) {
                long time = ServiceLocator.getMessageStore().findSucMessageTime(chatJid, searchRecordId);
                // A time of 0 means the searched message was not found. The view then falls back
                // to a normal first load.
                if (time == 0L) {
                    bindChatHeader(true);
                    return;
                }
                bindChatHeader(false);
                // Loads one page, AppState.pageLimit items, starting at the found message's time,
                // so the hit sits near the top of the list instead of at the newest end.
                List<ConversationInfo> sucMsg = ServiceLocator.getMessageStore()
                        .loadMessagesAfter(chatJid, time, AppState.pageLimit, true);
                if (sucMsg.size() <= 0) {
                    return;
                }
                sucMessages.addAll(sucMsg);
                chatAdapter.setMessages(sucMessages);
            }
            else if ("MUC".equals(chatType)) {
                long time = ServiceLocator.getMessageStore().findMucMessageTime(roomId, searchRecordId);
                if (time == 0L) {
                    bindChatHeader(true);
                    return;
                }
                bindChatHeader(false);
                List<ImChatBase> mucMsg = ServiceLocator.getMessageStore()
                        .loadMucMessagesAfter(roomId, time, AppState.pageLimit, true);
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
                currentChatTarget = IxrarelService.getInstance().getDataStore().loadUser(jidGroups[0], jidGroups[1], null, false);
            }
            if (!TextUtils.isEmpty(chatJid) && currentChatTarget != null) {
                if (currentChatTarget.name == null) {
                    currentChatTarget.name = chatName;
                }
                if (currentChatTarget.jid == null) {
                    currentChatTarget.jid = chatJid; // a colleague not yet stored holds it as title only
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
            AppState.addActivity(this);
            // Single-chat drafts are keyed by the target's title, group drafts by roomId. Without
            // that key no draft is restored.
            if (currentChatTarget != null && !TextUtils.isEmpty(currentChatTarget.title)) {
                draft = AppState.drafts.get(currentChatTarget.title);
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
            AppState.addActivity(this);
            if (!TextUtils.isEmpty(roomId)) {
                draft = AppState.drafts.get(roomId);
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
                audioFile = new File(savedDraft.text);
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
                draftContent = savedDraft.text;
                g_edittext.setTextWithMentions(savedDraft.mentions, savedDraft.text, savedDraft.hasFaces, false, null);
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

    @Override public void removeObserver(BaseActivity.MaskCallback callback) {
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

    @Override public void notifyRevoked(String forwardId) {
        pendingForwardId = forwardId;
    }

    @Override public void setRevoked(ChatMessageBase chatMessageBase) {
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
                        ChatActivity.this.handler4.postMessage(ChatHandler2.UPDATE_SINGLE_INFO, user);
                    }
                }
            });
        }
    }

    public static File tempFile;

    private boolean hasPendingSend             = false;

    boolean isLoading;

    private ConfirmDialog alertDialog2;

    ConfirmDialog promptDialog;

    int listPosition;


    public void setStatusVisibility(int visibility) {
        // Values other than GONE and VISIBLE, such as INVISIBLE, are ignored.
        if (visibility == View.GONE) {
            g_textview_status.setVisibility(View.GONE);
        } else if (visibility == View.VISIBLE) {
            g_textview_status.setVisibility(visibility);
        }
    }


    public void showExtraItemToast() {
        if (extraItems.size() > 0) {
            ExtraItem item = extraItems.get(0);
            g_textview_toname.setText(item.title);

            // A null content shows as an empty string rather than the text "null".
            g_textview_toast.setText(item.content == null ? "" : item.content.toString());

            // Alpha stays at 1 from start to end, so the animator only times how long the toast is
            // visible: it is shown on start and hidden after 2000 ms.
            animator = ObjectAnimator.ofFloat(g_rl_toast, "alpha", 1f, 1f);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (g_rl_toast != null) {
                        g_rl_toast.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (g_rl_toast != null) {
                        g_rl_toast.setVisibility(View.GONE);
                    }
                }
            });

            animator.setDuration(2000);
            animator.start();
            // Only the first queued item is shown per call; it is removed so the next call shows
            // the following one.
            extraItems.remove(item);
        }
    }


    public void hideEmptyView() {
        g_edittext.setVisibility(View.VISIBLE);
        g_button_switchFaceKeyboard_btn.setEnabled(true);
        g_button_switchFaceKeyboard_btn.setVisibility(View.VISIBLE);
        g_button_voice.setBackgroundResource(com.ui.worklog.R.drawable.enter_voice_selector);
        g_button_voice.setVisibility(View.GONE);
        g_view_bottom.setVisibility(View.VISIBLE);
        g_textview_over.setVisibility(View.GONE);

        String title = getString(R.string.IDS_LOGIN_00001, getString(com.prilaria.R.string.JS_APP_NAME));
        String message = getResources().getString(R.string.IDS_CHAT_00011);
        // The dialog factory is created lazily here; showAlertDialog and initListAdapters use
        // UiConfig.dialogFactory without this check, so they rely on it having been set.
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = new DefaultDialogFactory();
        }
        confirmDialog2 = UiConfig.dialogFactory.createTitledMessageDialog(this, title, message);
        confirmDialog2.setCancelVisible(false);
        // Like the toast animator, alpha 1 to 1 keeps the view fully visible, so this animation
        // only serves as a 2000 ms timer.
        blinkAnimation = new AlphaAnimation(1.0f, 1.0f);
        blinkAnimation.setDuration(2000);
        g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        g_textview_status.setSelected(true);
        g_textview_status.setVisibility(View.VISIBLE);
        g_button_fail.setText(buildFailButtonText());
        // chatType must be set before this runs, since equals is called on it directly.
        if (AppUtils.stage == 3 && chatType.equals("MUC")) {
            g_button_fail.setVisibility(View.VISIBLE);
        }
        bottomContainer = PanelUtils.createPanelLayout(this);
        bottomContainer.setVisibility(View.GONE);
        bottomViews = new View[]{g_ll_chat_bottom_chat};
        View.OnClickListener networkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getChatBase(), WapActivity.class);
                intent.putExtra("flag", "aboutnet");
                startActivity(intent);
            }
        };
        networkStatusInfo.setOnClickListener(networkClickListener);
        ScreenStateMonitor.getInstance(getApplicationContext()).register();
    }


    private void refreshSummaryPanel() {
        if (null != summaryInfo) {
            String title = summaryInfo.getTitle();
            String content = summaryInfo.getContent();

            // The panel is hidden when both title and content are empty; a missing module name
            // falls back to a default string, which is also written back into summaryInfo.
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
                mSummaryRl.setVisibility(View.GONE);
            } else {
                mSummaryRl.setVisibility(View.VISIBLE);

                if (TextUtils.isEmpty(summaryInfo.getMoudleName()))
                    summaryInfo.setMoudleName(getResources().getString(R.string.IDS_MGT_00002));
                mSummaryChannelName.setText(summaryInfo.getMoudleName());
                if (TextUtils.isEmpty(title)) {
                    mSummaryTitle.setVisibility(View.GONE);
                } else {
                    mSummaryTitle.setText(title);
                }
                mSummaryCreater.setText(summaryInfo.getOwner());
                if (TextUtils.isEmpty(content)) {
                    mSummaryContent.setVisibility(View.GONE);
                } else {
                    mSummaryContent.setText(content);
                }
                String sendText = String.format(getResources().getString(R.string.IDS_CHAT_SUMMARY_SEND_MSG), summaryInfo.getMoudleName());
                mSummarySend.setText(sendText);

                // chatAdapter must already exist; initListAdapters creates it before calling this
                // method.
                chatAdapter.loadAvatar(mSummaryImg, summaryInfo.getMoudleId());
            }
        }
    }


    @OnClick(R.id.g_ll_chat_summary_close)
    void closeSummaryPanel() {
        mSummaryRl.setVisibility(View.GONE);
        // summaryInfo may already be null here, and is cleared after the event is sent, so a later
        // send carries no card details.
        Tracker.EventBuilder eventBuilder = Tracker.builder().setEventKey("closeCard").setEventClass(getClass()).putExtra("moduleid", extractModuleId(summaryInfo));
        // chatType is switched on directly, so a null chatType throws a NullPointerException;
        // types other than SUC and MUC send no event.
        switch (chatType) {
            case "SUC":
                eventBuilder.setEventName("suc").send();
                break;
            case "MUC":
                eventBuilder.setEventName("muc").send();
                break;
        }
        summaryInfo = null;
    }


    @OnClick(R.id.g_ll_chat_summary_send)
    void sendSummary() {
        switch (chatType) {
            case "SUC":
                // A target of kind 2 blocks the send with an alert. When currentChatTarget is null
                // the check is skipped, but the targetUrl line below then dereferences it.
                if (currentChatTarget != null) {
                    int kind = currentChatTarget.kind;
                    if (kind == 2) {
                        showAlertDialog(getResources().getString(R.string.IDS_CHAT_SENDMSG_USERSTOP));
                        return;
                    }
                }
                ConversationInfo conversationInfo = new ConversationInfo();
                conversationInfo.sourceUrl = this.chatJid;
                conversationInfo.targetUrl = currentChatTarget.userId;
                conversationInfo.mode = 11;
                conversationInfo.state = 1;
                conversationInfo.expiry = DateUtils2.nowMillis();
                // lastActive is the local time shifted by AppUtils.timestamp, and chatId is built
                // from it, e.g. prefix "ab" with lastActive 1000 gives "ab1000".
                conversationInfo.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
                conversationInfo.chatId = AppState.mmPrefix + conversationInfo.lastActive;
                conversationInfo.roomName = CommonUtils.getChannelCode();
                DetailFields detailFields = new DetailFields();
                if (null != summaryInfo) {
                    try {
                        // The summary URL is parsed as JSON; on a parse error the URL-derived
                        // fields stay unset while the plain fields below are still copied.
                        JSONObject jsonObject = new JSONObject(summaryInfo.getmSummaryUrl());
                        detailFields.setWebsite(jsonObject.optString("relativeUrl"));
                        JSONObject jsonObject1 = new JSONObject(jsonObject.optString("localConfig"));
                        detailFields.setFax(jsonObject1.optString("relativeUrlKey"));
                        detailFields.setRemark(jsonObject1.optString("queryParameter"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The card fields are stored in unrelated contact slots of DetailFields
                    // (content as phone, module id as company, and so on), and buildSummaryText
                    // reads them back from those same slots.
                    detailFields.setPhone(summaryInfo.getContent());
                    detailFields.setCompany(summaryInfo.getMoudleId());
                    detailFields.setDepartment(summaryInfo.getMoudleName());
                    detailFields.setEmail(summaryInfo.getOwner());
                    detailFields.setPosition(summaryInfo.getTitle());
                    conversationInfo.detailFields = detailFields;
                    String summaryText = buildSummaryText(detailFields);
                    conversationInfo.body = summaryText;
                }
                // The message is added locally and shown before it is handed to the service, so it
                // appears even before any send result.
                sucMessages.add(conversationInfo);
                chatAdapter.addMessage(conversationInfo);

                IxrarelService.getInstance().sendSingle(conversationInfo);
                lastSentMessage = conversationInfo;
                Tracker.builder().setEventName("suc").setEventKey("sendCard").putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass()).send();
                break;
            case "MUC":
                // Sending to a group is refused when room info is loaded and its type is not 2; if
                // room info is still null the send goes ahead.
                if ((mucInfo != null) && (mucInfo.type != 2)) {
                    showAlertDialog(getResources().getString(R.string.IDS_CHAT_SENDMSG_DESTROYROOM));
                    return;
                }

                ImChatBase groupConversationInfo = new ImChatBase();
                groupConversationInfo.title = roomId;
                groupConversationInfo.recordKey = UserSession.getInstance().getCurrentUser().userId;
                groupConversationInfo.targetUrl = UserSession.getInstance().getCurrentUser().userName;
                groupConversationInfo.mode = 11;
                groupConversationInfo.state = 1;
                groupConversationInfo.expiry = DateUtils2.nowMillis();
                groupConversationInfo.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
                groupConversationInfo.roomName = CommonUtils.getChannelCode();
                DetailFields groupFields = new DetailFields();
                if (null != summaryInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(summaryInfo.getmSummaryUrl());
                        groupFields.setWebsite(jsonObject.optString("relativeUrl"));
                        JSONObject jsonObject1 = new JSONObject(jsonObject.optString("localConfig"));
                        groupFields.setFax(jsonObject1.optString("relativeUrlKey"));
                        groupFields.setRemark(jsonObject1.optString("queryParameter"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    groupFields.setPhone(summaryInfo.getContent());
                    groupFields.setCompany(summaryInfo.getMoudleId());
                    groupFields.setDepartment(summaryInfo.getMoudleName());
                    groupFields.setEmail(summaryInfo.getOwner());
                    groupFields.setPosition(summaryInfo.getTitle());
                    // For group messages the card fields are stored in the listener field rather
                    // than details.
                    groupConversationInfo.listener = groupFields;
                    String summaryText = buildSummaryText(groupFields);
                    groupConversationInfo.body = summaryText;
                }
                mucMessages.add(groupConversationInfo);
                chatAdapter.addMessage(groupConversationInfo);
                IxrarelService.getInstance().sendGroup(groupConversationInfo);
                lastSentMessage = groupConversationInfo;
                Tracker.builder().setEventName("muc").setEventKey("sendCard").putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass()).send();
                break;
        }

        mSummaryRl.setVisibility(View.GONE);
        refreshMessages();
    }


    // Format: "[department]title", then owner and content on their own lines when present; e.g.
    // department "Tasks", title "Q1" and no other fields gives "[Tasks]Q1".
    private String buildSummaryText(DetailFields fields) {
        StringBuilder summaryText = new StringBuilder();
        summaryText.append("[").append(fields.getDepartment()).append("]");
        if (!TextUtils.isEmpty(fields.getPosition())) {
            summaryText.append(fields.getPosition());
        }
        if (!TextUtils.isEmpty(fields.getEmail())) {
            summaryText.append("\n").append(fields.getEmail());
        }
        if (!TextUtils.isEmpty(fields.getPhone())) {
            summaryText.append("\n").append(fields.getPhone());
        }
        return summaryText.toString();
    }


    private void showAlertDialog(String msg) {
        // The alert dialog is built once and reused; only the message and OK text change between
        // calls.
        if (alertDialog2 == null) {
            alertDialog2 = UiConfig.dialogFactory.createMessageDialog(this, 0, 0);
            alertDialog2.setCancelVisible(false);
            View.OnClickListener alertDialogClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == com.teldalin.campo.R.id.dialog_button_ok) {
                        UiConfig.dialogFactory.dismissDialog(alertDialog2);
                        // Confirming the alert also hides the summary panel, since the card cannot
                        // be sent.
                        mSummaryRl.setVisibility(View.GONE);
                    }
                }
            };
            alertDialog2.setCanceledOnTouchOutside(false);
            alertDialog2.setOkListener(alertDialogClick);
        }
        alertDialog2.setOkText(R.string.j_message_list_01);
        alertDialog2.setMessage(msg);
        alertDialog2.alignLeft();
        alertDialog2.show();
    }


    private Spanned buildFailButtonText() {
        StringBuilder sb = new StringBuilder();
        sb.append("<font  color=#ffffff>");
        sb.append(getResources().getString(R.string.IDS_MESSAGE_00085));
        sb.append("</font>");
        sb.append("<font  color=#1777ba>");
        // Two non-breaking spaces separate the white and blue parts so HTML rendering keeps the
        // gap.
        sb.append("&#160;&#160;");
        sb.append(getResources().getString(R.string.IDS_MESSAGE_00088));
        sb.append("</font> ");
        return Html.fromHtml(sb.toString());
    }


    public void initListAdapters() {
        chatAdapter = new ChatListAdapter(this);
        // imageCountListener and density2 are passed to the adapter here and must be set before
        // this runs.
        chatAdapter.setCountListener(imageCountListener);
        chatAdapter.setVoiceProgress(density2);
        g_listview_chat.setRefresh(true);
        g_listview_chat.setPAdapter(chatAdapter);
        inflater = this.getLayoutInflater();

        popupView = inflater.inflate(R.layout.pop_edit, null);
        popupView.setPadding(0, 0, 0, 0);
        moreGrid = (GridView) popupView.findViewById(R.id.popedit_gridView);
        emoticonAdapter = new EditPopAdapter(this);
        moreGrid.setAdapter(emoticonAdapter);

        popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dpToPx(47.0F));

        mediaTask = UiConfig.dialogFactory.createTipDialog(this, R.string.IDS_CHAT_00039);
        gridAdapter = new UrlListAdapter(this);
        mediaTask.setAdapter(gridAdapter);

        emojiHelper = new FacePanel(this);
        messageComparator = new MessageComparator();
        // The summary panel is refreshed last because it needs chatAdapter to load the module
        // avatar.
        refreshSummaryPanel();
    }


    @Override
    public JVIEWEditText getContainerId2() {
        return g_edittext;
    }


    @Override
    public LinearLayout getContainer() {
        return g_hs_bottom_faceLayout;
    }


    // Loads the single-chat history once, in the background.
    private void sendSucCard(final String jid) {
        if (!"SUC".equals(this.chatType)) {
            return;
        }

        if (isLoading) {
            return;
        }

        // The flag is set before the background task is queued so a second call made meanwhile
        // returns early; nothing shown here clears it again, so the history loads only once per
        // activity.
        isLoading = true;
        AsyncTaskRunner.getInstance().execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // The fourth argument is true only while the activity is not finished, pendingOp
                // is not 2 and the state is neither 4 nor 5; otherwise the same page is requested
                // with false.
                if (!finished && (ConnectionState.pendingOp != 2) && (AppState.connectState != 5) &&
                        (AppState.connectState != 4)) {
                    // The oldest known message (index 0) is the paging anchor; with an empty list
                    // null is passed and the load starts without an anchor.
                    IxrarelService.getInstance().loadChatHistory(jid, sucMessages.size() > 0 ? sucMessages.get(0) : null,
                            AppState.pageLimit, true, null);
                } else {
                    IxrarelService.getInstance().loadChatHistory(jid, sucMessages.size() > 0 ? sucMessages.get(0) : null,
                            AppState.pageLimit, false, null);
                }
            }
        });

    }


    // Returns the first mode-3 message whose handler, leftPanel or rightPanel id equals the entity
    // id, checked in that order; null inputs or no match return null.
    private ChatMessageBase findCardFor(ImEntity history, ArrayList messages) {
        if (history == null || messages == null) {
            return null;
        }

        Iterator iterator = messages.iterator();

        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (obj instanceof ChatMessageBase) {
                ChatMessageBase message = (ChatMessageBase) obj;

                // Only mode-3 messages that reference the entity match
                if (message.mode != 3) {
                    continue;
                } else if ((message.handler != null) && history.id.equals(message.handler.id)) {
                    return message;
                } else if ((message.leftPanel != null) && history.id.equals(message.leftPanel.id)) {
                    return message;
                } else if ((message.rightPanel != null) && history.id.equals(message.rightPanel.id)) {
                    return message;
                }
            }
        }

        return null;
    }


    // history must not be null. A zero count shows one of two texts chosen by flags; otherwise
    // major picks the text and minor refines major 2.
    private void updateStatusText(MessageBase history) {
        int       detail   = history.count;
        short     operator = history.major;
        short     service  = history.minor;

        if (detail == 0) {
            if (history.flags == 1) {
                g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00027));
            } else {
                g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00026));
            }
        } else {
            switch (operator) {
                case 2:
                    switch (service) {
                        case 3:
                            g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00060));
                            break;

                        case 5:
                        case 6:
                            g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00061));
                            break;

                        case 7:
                            g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00065));
                            break;

                        default :
                            g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00062));
                            break;
                    }
                    break;

                case 3:
                    g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00059));
                    break;

                case 1:
                    // For major 1 a non-empty url is shown as-is and takes precedence over the
                    // count-based texts.
                    if ((history.url != null) && !history.url.equals("")) {
                        g_textview_status.setText(history.url);
                    } else {
                        switch (detail) {
                            case 10:
                                g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00025));
                                break;

                            case 20:
                            case 21:
                            case 22:
                            case 23:
                                g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00064));
                                break;

                            case 30:
                            case 31:
                                g_textview_status.setText(getResources().getString(R.string.IDS_CHAT_00063));
                                break;

                            // Counts other than 10, 20 to 23 and 30 to 31 leave the previous
                            // status text unchanged.
                            default :
                                break;
                        }
                    }
                    break;

                // A major value other than 1, 2 or 3 with a non-zero count also leaves the status
                // text unchanged.
                default :
                    break;
            }
        }
    }


    private void loadMucRoom(final String groupId) {
        if (!"MUC".equals(chatType)) {
            return;
        }

        AsyncTaskRunner.getInstance().execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // mucInfo is written on a background thread; the handler message 7 carries the
                // same reference back for UI work.
                mucInfo = IxrarelService.getInstance().getGroup(groupId);
                handler4.postMessage(ChatHandler2.UPDATE_MULTI_INFO, mucInfo);
            }
        });
    }


    private void syncMucRoom() {
        if (!"MUC".equals(chatType)) {
            return;
        }

        AsyncTaskRunner.getInstance().execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                // History is loaded before the checks below, so it still runs while pendingOp is
                // 2, the state is 4 or 5, or mucInfo is not loaded yet.
                loadHistory();

                if (ConnectionState.pendingOp == 2 ||
                        AppState.connectState == 5 || AppState.connectState == 4 || mucInfo == null) {
                    return;
                }

                // Standard-type rooms go through retryOperation, all others through
                // handleOperation.
                if (mucInfo.isStandardType()) {
                    IxrarelService.getInstance().retryOperation(mucInfo);
                } else {
                    IxrarelService.getInstance().handleOperation(mucInfo);
                }

            }
        });
    }


    /** 显示录音对话框 */
    public void showRecordPopup() {
        menuView = inflater.inflate(com.prilaria.R.layout.record_layout, null);
        menuTitleView = (TextView) menuView.findViewById(com.prilaria.R.id.popaudio_tv);
        int width = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popwidth);
        int height = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popheigth);
        recordPopup = new PopupWindow(menuView, width, height);

        // The null check cannot fail because recordPopup was just created; only the isShowing test
        // decides whether the popup is shown.
        if (recordPopup != null && !recordPopup.isShowing()) {
            recordPopup.setFocusable(true);
            menuTitleView.setText(getResources().getString((com.prilaria.R.string.recording)));
            recordPopup.showAtLocation(recordPopup.getContentView(), Gravity.CENTER, 0, 0);
            recordPopup.update();
        }
    }


    /** dismiss recording pop */
    public void dismissRecordPopup() {
        // After dismissing, recordPopup and menuView are cleared so the next showRecordPopup
        // inflates a fresh layout and builds a new popup.
        if (recordPopup != null && recordPopup.isShowing()) {
            recordPopup.dismiss();
            recordPopup = null;
            menuView = null;
        }
    }


    /** show edit pop */
    public void showEditPopup(View view, ListItem item, int type, boolean isValid) {
        // Nothing happens if popupWindow was never created or is already showing.
        if (popupWindow != null && !popupWindow.isShowing()) {
            emoticonAdapter.setMessage(item, isValid);
            // The adapter is filled from the message first; with zero entries the popup would have
            // zero width, so it is not shown.
            if (emoticonAdapter.getCount() == 0) { return; }
            switch (type) {
            case 0:
            case 1:
                // Only types 0 and 1 pick up the message edit text; other types keep the previous
                // copyEditText.
                copyEditText = (JVIEWEditText) view.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chatitem_edittext_msg);
                break;
            default:
                break;
            }
            if (view != null) {
                // The width grows with the entry count, so three entries take three item widths.
                int width = emoticonAdapter.getCount() * getResources().getDimensionPixelOffset(com.ixrarel.mobile.android.ixrarel.R.dimen.pop_edit_item_width);
                popupWindow.setWidth(width);
                popupWindow.setFocusable(true);
                int po[] = new int[2];
                view.getLocationInWindow(po);
                // The popup is centred horizontally over the view and shifted left by 30 scaled by
                // density2 per entry, plus 4dp.
                int lefvalue = view.getMeasuredWidth() / 2 + po[0] - ((int) (30.0F * density2 * emoticonAdapter.getCount()))
                        + DensityUtil.dpToPx(4.0F);
                // The top edge sits one item height plus 5dp above the view's top in window
                // coordinates, so the popup appears just above it.
                int topvalue = po[1] - getResources().getDimensionPixelOffset(com.ixrarel.mobile.android.ixrarel.R.dimen.pop_edit_item_hight)
                        - DensityUtil.dpToPx(5.0F);
                popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, lefvalue, topvalue);
                popupWindow.update();
                // Auto-scroll of the list is turned off while the popup is open and turned back on
                // in hideEditPopup.
                g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
        }
    }


    /** hide edit pop */
    public void hideEditPopup() {

        if (popupWindow != null && popupWindow.isShowing()) {
            // Transcript mode is restored only when a showing popup is dismissed.
            g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            popupWindow.dismiss();
        }
    }


    public void resizeGrid() {
        if (emojiGrid != null) {
            int space = 0;
            // With space fixed at 0, the grid spans the full screen width split into three equal
            // columns; a 1080 px width gives 360 px columns.
            int parentWidth = screenWidth + space;
            int columns = 3;
            int cw = (parentWidth) / columns;
            emojiGrid.setNumColumns(columns);
            emojiGrid.setColumnWidth(cw);
            chatAdapter.notifyDataSetChanged();
        }
    }


    ConfirmDialog cacheHolder;

    int pendingCount;

    int savedIndex;


    /**
     * Wires every listener and callback for the chat screen. The bound views, chatAdapter,
     * moreGrid, popupView, popupWindow, confirmDialog2, blinkAnimation and mediaTask must already
     * exist, since each is dereferenced here without a null check.
     */
    public void bindListeners() {
        g_button_return.setOnClickListener(this);
        g_button_oper.setOnClickListener(this);
        g_button_addOperate_btn.setOnClickListener(this);
        g_button_fail.setOnClickListener(this);
        g_button_switchVoiceTextSend_rl.setOnClickListener(this);
        g_button_switchFaceKeyboard_btn.setOnClickListener(this);
        g_textview_name.setOnClickListener(this);

        g_listview_chat
                .setonRefreshListener(new JVIEW_ListView.RefreshListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onRefresh() {
                        // Pull-to-refresh loads older history. Switching to TRANSCRIPT_MODE_NORMAL
                        // first stops the list from jumping to the bottom when rows are inserted
                        // above.
                        g_listview_chat
                                .setTranscriptMode(
                                        ListView.TRANSCRIPT_MODE_NORMAL);
                        loadHistory();
                    }
                });

        ChatItemBase.ItemActionCallback vcardListener = new ChatItemBase.ItemActionCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemAction(int position, Object message) {
                if (message != null) {
                    MessageBase sendMesString = loadSender(message);
                    Intent intent = new Intent(ChatActivity.this,
                            MyVcardInfoActivity.class);
                    // The vcard screen takes the sender id, and the company account id only when
                    // the sender has a company.
                    intent.putExtra("USERINFO", (String) message);
                    if (sendMesString.company != null)
                        intent.putExtra("COMPANYINFO",
                                sendMesString.company.domain);
                    startActivity(intent);
                }
            }
        };

        chatAdapter.setItemActionCallback(vcardListener);

        chatAdapter
                .setCountListener(new ChatListAdapter.CountListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onCountChanged(int count) {
                        // The hint text is swapped only when it still shows the IDS_CHAT_00070
                        // string; any other visible text is left alone.
                        if (count <= 0)
                            return;
                        String nologmsg = getResources()
                                .getString(
                                        com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00070);
                        String visblemsg = g_tv_record.getText().toString();
                        if (TextUtils.isEmpty(nologmsg)
                                || TextUtils.isEmpty(visblemsg)
                                || !nologmsg.equals(visblemsg))
                            return;
                        g_tv_record.setVisibility(View.VISIBLE);
                        g_tv_record.setText(getResources()
                                .getString(
                                        com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00069));
                        g_tv_record.setAnimation(blinkAnimation);
                        // The blink animation's own listener hides g_tv_record when it ends, so
                        // the hint shows only briefly.
                        blinkAnimation.start();
                    }
                });

        g_listview_chat
                .setOnRefreshActionListener(new JVIEW_ListView.RefreshActionListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onRefreshTriggered(boolean hasFullHistory) {
                        // The hint is skipped when the full history is already loaded, or while
                        // the progress bar or the hint itself is already showing.
                        if (hasFullHistory
                                || g_smoothProgressBar.getVisibility() != View.GONE
                                || g_tv_record.getVisibility() != View.GONE)
                            return;
                        g_tv_record.setVisibility(View.VISIBLE);
                        g_tv_record.setText(getResources().getString(
                                com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00069));
                        g_tv_record.setAnimation(blinkAnimation);
                        blinkAnimation.start();
                    }
                });

        ChatItemBase.ItemTextCallback textListener = new ChatItemBase.ItemTextCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemText(int position, final Object target,
                                   final String action) {
                // Only chat messages trigger actions here; other objects are ignored.
                if (!(target instanceof ChatMessageBase))
                    return;
                // Keeps the list from auto-scrolling to the bottom while the tapped item is
                // handled.
                if (g_listview_chat.getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL)
                    g_listview_chat
                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                final ChatMessageBase message = (ChatMessageBase) target;
                ImEntity messsage = message.handler;
                // message.mode picks the handler: 3 image, 4 voice, 6 location, 7 file, 8 shared
                // link, 11 card, 13 re-edit of a revoked text. These meanings come from how each
                // case handles the message.
                switch (message.mode) {
                    case 3:
                        if (messsage != null) {
                            // Image actions need a connection; when offline, only IDS_CHAT_00044
                            // is shown.
                            if (!CommonUtils.isExternalStorageMounted()) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00044);
                                break;
                            }
                            File imageFile = new File(messsage.detail.name);
                            // When sex is 1 or flag is 3 and the local file is missing, execution
                            // falls through to IDS_CHAT_00044 below; otherwise the transfer-state
                            // branches or the photo review run.
                            if (messsage.flag != 3 && messsage.sex != 1
                                    || imageFile.exists()) {
                                // When sex is 1 or 2, the photo review opens. This inner block
                                // runs only for other sex values, so the sex == 2 checks inside it
                                // are never true as written.
                                if (messsage.sex != 1 && messsage.sex != 2) {
                                    if (messsage.sex == 2
                                            && (messsage.flag == 0 || messsage.flag == 4)) {
                                        // The three checks together mean "connected". If any one
                                        // of them fails, IDS_OTHER_00147 is shown instead of
                                        // starting a fetch.
                                        if (ConnectionState.pendingOp != 2
                                                && AppState.connectState != 5
                                                && AppState.connectState != 4) {
                                            // A download needs a usable storage directory;
                                            // otherwise the no_sdcard toast is shown.
                                            if (!CommonUtils.isExternalStorageMounted()) {
                                                ToastUtil
                                                        .show(ChatActivity.this,
                                                                com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                                                break;
                                            }
                                            // In a single chat the fetch is keyed by the peer id;
                                            // in a group chat it is keyed by roomId.
                                            if (chatType.equals("SUC")) {
                                                IxrarelService.getInstance().fetchObject(messsage,
                                                        messsage.name,
                                                        (byte) messsage.sex,
                                                        messsage.category,
                                                        currentChatTarget.id);
                                                break;
                                            }
                                            IxrarelService.getInstance().fetchObject(messsage,
                                                    messsage.name,
                                                    (byte) messsage.sex,
                                                    messsage.category, roomId);
                                            break;
                                        }
                                        showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (messsage.sex == 2 && messsage.flag == 1) {
                                        IxrarelService.getInstance().cancelTransfer(messsage);
                                        break;
                                    }
                                    if (messsage.sex == 2 && messsage.flag == 6) {
                                        if (ConnectionState.pendingOp != 2
                                                && AppState.connectState != 5
                                                && AppState.connectState != 4) {
                                            if (!CommonUtils.isExternalStorageMounted()) {
                                                ToastUtil
                                                        .show(ChatActivity.this,
                                                                com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                                                break;
                                            }
                                            TransferActions.startTransfer(messsage, chatType.equals("SUC") ? currentChatTarget.id : roomId);
                                            break;
                                        }
                                        showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (messsage.sex == 2 && messsage.flag == 2) {
                                        if (ConnectionState.pendingOp != 2
                                                && AppState.connectState != 5
                                                && AppState.connectState != 4) {
                                            if (!CommonUtils.isExternalStorageMounted()) {
                                                ToastUtil
                                                        .show(ChatActivity.this,
                                                                com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                                                break;
                                            }
                                            if (chatType.equals("SUC")) {
                                                TransferActions.startTransfer(messsage,
                                                        currentChatTarget.id);
                                                break;
                                            }
                                            TransferActions.startTransfer(messsage, roomId);
                                            break;
                                        }
                                        showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                    }
                                    break;
                                }
                                // Before opening the photo review, any earlier receiver is
                                // unregistered so that only one is live at a time.
                                lastSentMessage = null;
                                if (networkReceiver != null) {
                                    LocalBroadcastManager.getInstance(getApplicationContext())
                                            .unregisterReceiver(networkReceiver);
                                }
                                // Listens for the preview screen's forward action. The receiver
                                // captures this message, so forwarding resends the image that was
                                // tapped.
                                networkReceiver = new BroadcastReceiver() {
                                    {
                                        if (Boolean.FALSE) {
                                            System.out.println(Hack.class);
                                        }
                                    }

                                    @Override
                                    public void onReceive(Context context,
                                                          Intent intent) {
                                        // Broadcasts without is_transmit set to true are ignored.
                                        if (!intent.getBooleanExtra(
                                                "is_transmit", false))
                                            return;

                                        if (message.mode == 3) {
                                            sendMessage((byte) 1,
                                                    ChatPhotoReviewActivity
                                                            .getMediaItem(message),
                                                    message.roomName);
                                        } else if (message.mode != 13) {
                                            ToastUtil
                                                    .show(ChatActivity.this,
                                                            com.prilaria.R.string.IDS_SHARE_0003);
                                        }
                                    }
                                };
                                IntentFilter filter = new IntentFilter(
                                        "ImageReView.transmit.action");
                                LocalBroadcastManager.getInstance(getApplicationContext())
                                        .registerReceiver(networkReceiver, filter);
                                // The review gets the whole adapter list and the position, so it
                                // can page through the images; the chat context is the peer in a
                                // single chat and mucInfo in a group.
                                if (chatType.equals("SUC")) {
                                    ChatPhotoReviewActivity
                                            .launchReview(
                                                    ChatActivity.this,
                                                    chatAdapter.getItems(),
                                                    currentChatTarget,
                                                    position,
                                                    message.roomName);
                                    break;
                                }
                                ChatPhotoReviewActivity
                                        .launchReview(
                                                ChatActivity.this,
                                                chatAdapter.getItems(),
                                                mucInfo, position,
                                                message.roomName);
                                break;
                            }
                            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00044);
                        }
                        break;
                    case 4:
                        if (messsage != null) {
                            // Plays the voice clip when it is outgoing (sex 1) or when it is
                            // incoming and already downloaded (sex 2, flag 3).
                            if (messsage.sex == 1 || messsage.sex == 2
                                    && messsage.flag == 3)
                                playVoiceMessage(message, (byte) messsage.sex);
                            // An incoming clip with flag 0 or 4 is downloaded. The message is
                            // stored in AppState.pendingMessages by entity id before the transfer
                            // starts.
                            if (messsage.sex == 2
                                    && (messsage.flag == 0 || messsage.flag == 4)) {
                                if (AppState.connectState != 5
                                        && ConnectionState.pendingOp != 2
                                        && AppState.connectState != 4) {
                                    if (!CommonUtils.isExternalStorageMounted()) {
                                        ToastUtil
                                                .show(ChatActivity.this,
                                                        com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                                        break;
                                    }
                                    AppState.chatMessages
                                            .put(messsage.id, message);
                                    if (chatType.equals("SUC")) {
                                        TransferActions.startTransfer(messsage,
                                                currentChatTarget.id);
                                        break;
                                    }
                                    TransferActions.startTransfer(messsage, roomId);
                                    break;
                                }
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                break;
                            }
                            // Flag 6 fetches the file directly, with no connection or storage
                            // check.
                            if (messsage.sex == 2 && messsage.flag == 6) {
                                TransferActions.startTransfer(messsage, chatType.equals("SUC") ? currentChatTarget.id : roomId);
                            }
                        }
                        break;
                    case 6:
                        // launchSource is set before opening the map; the location is read from
                        // whichever concrete message type the target is.
                        MapSettings.locationMode = 1;
                        if (target instanceof ConversationInfo) {
                            ConversationInfo sucMessage = (ConversationInfo) target;
                            openLocationPicker(sucMessage.location.latitude,
                                    sucMessage.location.longitude,
                                    sucMessage.location.address,
                                    sucMessage.roomName);
                            break;
                        }
                        if (target instanceof ImChatBase) {
                            ImChatBase mucMessage = (ImChatBase) target;
                            openLocationPicker(mucMessage.location.latitude,
                                    mucMessage.location.longitude,
                                    mucMessage.location.address,
                                    mucMessage.roomName);
                        }
                        break;
                    case 7:
                        // In a single chat, file details need currentChatTarget; group chats need
                        // only the handler.
                        if (messsage != null
                                && (!chatType.equals("SUC") || currentChatTarget != null)) {
                            if (!CommonUtils.isExternalStorageMounted()) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00044);
                                break;
                            }
                            // The tapped file message is kept in currentMessage for use after the
                            // detail screen.
                            currentMessage = message;
                            if (chatType.equals("SUC")) {
                                CommonUtils.openFileTransferDetail(
                                        ChatActivity.this, message,
                                        currentChatTarget);
                                break;
                            }
                            CommonUtils
                                    .openFileTransferDetail(
                                            ChatActivity.this,
                                            message, mucInfo);
                        }
                        break;
                    case 8:
                        openShareWeb(target);
                        break;
                    case 11:
                        onCardClick(target);
                        break;
                    case 13:
                        // Only the RE_EDIT action applies. It appends the revoked text to whatever
                        // is already typed and moves the cursor to the end.
                        if ("RE_EDIT".equals(action)) {
                            String formerText = g_edittext.getMsg();
                            // Captured before the text changes; mention offsets from the old
                            // message are shifted by this length.
                            int formerLenth = formerText.length();
                            boolean maybeFace = true;
                            if (g_edittext.hasFaces()) {
                                maybeFace = true;
                            } else {
                                maybeFace = false;
                            }
                            // A positive flags value forces face parsing even when the current
                            // text has no faces.
                            if (message.flags > 0) {
                                maybeFace = true;
                            }
                            g_edittext.setFormattedText(
                                    formerText + message.content, maybeFace,
                                    false, null);
                            g_edittext.setSelection(g_edittext.getText()
                                    .length());
                            if (message instanceof ImChatBase) {
                                ImChatBase imChatBase = (ImChatBase) message;
                                List<ImRecord> imRecords = imChatBase.records;
                                if (imRecords != null) {
                                    for (ImRecord row : imRecords) {
                                        // A record whose name yields no MessageBase gets no
                                        // mention mark.
                                        MessageBase mention = IxrarelService
                                                .getInstance().buildMessage(
                                                        row.name, (String) null);
                                        if (mention != null) {
                                            // Only start is shifted by formerLenth; end holds the
                                            // mention's length, not an offset. Example: with 5
                                            // chars already typed and a record of start 0, end 3,
                                            // the call becomes markMention(5, 3, ...).
                                            int start = row.start
                                                    + formerLenth;
                                            int end = row.end;
                                            g_edittext
                                                    .markMention(start, end,
                                                            mention);
                                        }
                                    }
                                }

                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        };
        chatAdapter.setItemTextCallback(textListener);

        ChatItemBase.ItemLongClickCallback longClickListener = new ChatItemBase.ItemLongClickCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onItemLongClick(int position, Object msg,
                                           View anchor) {
                // The return value tells the list whether the long press was consumed; it is false
                // only when a mode 3, 4 or 7 message has no handler.
                boolean visibility = true;
                ChatMessageBase message = null;
                ItemExtra item = null;
                boolean conferenced = false;
                if (msg instanceof ChatMessageBase) {
                    message = (ChatMessageBase) msg;
                } else if (msg instanceof ItemExtra) {
                    item = (ItemExtra) msg;
                }

                // ItemExtra entries always get the popup with mode 0 and no group flag.
                if (item != null) {
                    showEditPopup(anchor, item, 0, false);
                } else if (message != null) {
                    // Conferenced is true only for group messages whose room type is not 2.
                    conferenced = message instanceof ImChatBase && mucInfo != null && mucInfo.type != 2;
                    ImEntity entity = message.handler;
                    switch (message.mode) {
                        case 0:
                        case 1:
                            showEditPopup(anchor, message, message.mode,
                                    conferenced);
                            break;
                        case 3:
                            if (entity == null) {
                                visibility = false;
                                break;
                            }
                            if (CommonUtils.isExternalStorageMounted()) {
                                try {
                                    File file = new File(entity.detail.name);
                                    // An image is offered only when it is on disk and is either
                                    // downloaded (flag 3) or is an outgoing image in state 4 or 0.
                                    // Offline, no popup is shown.
                                    if (file.exists()
                                            && (entity.flag == 3 || (entity.sex == 1 && (entity.flag == 4 || entity.flag == 0))))
                                        showEditPopup(anchor, message,
                                                message.mode, conferenced);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 4:
                            if (entity == null) {
                                visibility = false;
                                break;
                            }
                            if (CommonUtils.isExternalStorageMounted()) {
                                try {
                                    File file = new File(entity.detail.name);
                                    // A voice clip is offered only when it is on disk and its
                                    // direction is 1.
                                    if (file.exists()
                                            && message.direction == 1)
                                        showEditPopup(anchor, message,
                                                message.mode, conferenced);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 6:
                            showEditPopup(anchor, message, message.mode,
                                    conferenced);
                            break;
                        case 7:
                            if (entity == null) {
                                visibility = false;
                            } else if (entity.sex != 2 || CommonUtils.isExternalStorageMounted()) {
                                try {
                                    showEditPopup(anchor, message,
                                            message.mode, conferenced);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            break;
                        case 8:
                            showEditPopup(anchor, message, message.mode,
                                    conferenced);
                            break;
                        case 11:
                            showEditPopup(anchor, message, message.mode,
                                    conferenced);
                            break;
                        default:
                            break;
                    }
                }
                return visibility;
            }
        };
        chatAdapter.setItemLongClickCallback(longClickListener);

        ChatItemBase.ClickCallback clickListener = new ChatItemBase.ClickCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(int position, Object item) {
                // The item is cast without a check, so this callback must receive a
                // ChatMessageBase.
                ChatMessageBase message = (ChatMessageBase) item;

                ImEntity messsage = message.handler;
                // Any transfer action while disconnected shows only IDS_OTHER_00147.
                if (ConnectionState.pendingOp == 2
                        || AppState.connectState == 5
                        || AppState.connectState == 4) {
                    showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                    return;
                }
                // Only entities with sex 1 or 2 are handled.
                if (messsage == null || messsage.sex != 2
                        && messsage.sex != 1)
                    return;
                String accountJid = roomId;
                if (chatType.equals("SUC"))
                    accountJid = currentChatTarget.id;
                // A failed send always opens the resend dialog, before flag-based handling.
                boolean isSendError = MessageStatusUtil.isSendFailed(message);
                if (isSendError) {
                    showMessageDialog(message, accountJid, false, false);
                } else if (messsage.flag == 2 || messsage.flag == 4) {
                    if (messsage.sex == 2 && !CommonUtils.isExternalStorageMounted()) {
                        ToastUtil
                                .show(ChatActivity.this,
                                        com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                        return;
                    }
                    // When NetworkInfo2.type is 0, a confirm dialog is shown instead of starting a
                    // transfer.
                    if (NetworkInfo2.type == 0) {
                        showMessageDialog(message, accountJid, false, true);
                    } else if (messsage.flag == 2)
                        TransferActions.startTransfer(messsage, accountJid);
                    else
                        showMessageDialog(message, accountJid, false, false);
                } else if (messsage.flag == 1 || messsage.flag == 6) {
                    TransferActions.cancelTransfer(messsage, accountJid);
                } else if (messsage.flag == 0) {
                    if (messsage.sex == 1)
                        TransferActions.cancelTransfer(messsage, accountJid);
                    else if (NetworkInfo2.type == 0)
                        showMessageDialog(message, accountJid, false, true);
                    else
                        TransferActions.startTransfer(messsage, accountJid);
                } else if (messsage.flag == 3 && messsage.detail != null
                        && !new File(messsage.detail.name).exists()) {
                    if (NetworkInfo2.type == 0)
                        showMessageDialog(message, accountJid, false, true);
                    else
                        TransferActions.startTransfer(messsage, accountJid);
                }
                // The list is redrawn after every handled click so the transfer state is
                // reflected.
                chatAdapter.notifyDataSetChanged();
            }
        };
        chatAdapter.setTimeCallback(clickListener);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> arg, View arg1, int arg2,
                                    long arg3) {
                // Handles taps in the long-press popup grid. item.type is the chosen menu entry
                // and item.message the message it applies to.
                PopMenuItem item = (PopMenuItem) arg.getItemAtPosition(arg2);
                if (item.message instanceof ChatMessageBase) {
                    ChatMessageBase message = (ChatMessageBase) item.message;
                    switch (message.mode) {
                        case 0:
                        case 1:
                            switch (item.type) {
                                case 0:
                                    if (copyEditText != null) {
                                        copyEditText
                                                .setCopy(copyEditText
                                                        .getText());
                                        showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00029);
                                    }
                                    break;
                                case 1:
                                    // Resend for text: the old row is deleted, then the same
                                    // object is stamped with fresh times and a new id and sent
                                    // again.
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")) {
                                        ConversationInfo sucMessage = (ConversationInfo) message;
                                        sucMessage.sourceUrl = currentChatTarget.id;

                                        sucMessage.targetUrl = currentChatTarget.name;

                                        sucMessage.mode = message.mode;
                                        sucMessage.content = message.content;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        // lastActive adds AppUtils.timestamp to the local clock;
                                        // chatId is idPrefix + that value. For example, if
                                        // nowMillis is 1000 and timestamp is 50, lastActive is
                                        // 1050 and chatId is idPrefix + "1050".
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.roomName = CommonUtils.getChannelCode();
                                        sucMessage.chatId = AppState.mmPrefix
                                                + sucMessage.lastActive;
                                        IxrarelService
                                                .getInstance()
                                                .sendSingleChatMessage(
                                                        null,
                                                        sucMessage,
                                                        null,
                                                        (byte) 0);
                                        // The list check stops the same object from being added
                                        // twice to sucMessages.
                                        if (!sucMessages.contains(sucMessage))
                                            sucMessages.add(sucMessage);
                                        chatAdapter.addMessage(sucMessage);
                                        draftContent = null;
                                        AppState.drafts
                                                .remove(currentChatTarget.id);
                                        break;
                                    }
                                    if (!chatType.equals("MUC")) {
                                        break;
                                    }
                                    ImChatBase roomMessage = (ImChatBase) message;
                                    roomMessage.title = mucInfo.title;
                                    roomMessage.ownerId = UserSession
                                            .current().getUserId();
                                    roomMessage.targetUrl = UserSession
                                            .current().getProfile().name;
                                    roomMessage.mode = message.mode;
                                    roomMessage.content = message.content;
                                    roomMessage.expiry = DateUtils2.nowMillis();
                                    roomMessage.lastActive = DateUtils2
                                            .nowMillis() + AppUtils.timestamp;
                                    roomMessage.roomName = CommonUtils.getChannelCode();
                                    IxrarelService
                                            .getInstance()
                                            .sendGroupChatMessage(
                                                    null,
                                                    roomMessage,
                                                    null,
                                                    (byte) 0);
                                    // Unlike the single-chat path, this add has no contains check.
                                    mucMessages.add(roomMessage);
                                    chatAdapter.addMessage(roomMessage);
                                    draftContent = null;
                                    AppState.drafts
                                            .remove(mucInfo.title);
                                    break;
                                case 3:
                                    sendMessage((byte) 0, message,
                                            message.roomName);
                                    break;
                                case 4:
                                    deleteMessage(message, true);
                                    break;

                                case 14:
                                    revokeMessage(message);
                                    break;
                                default:
                                    break;
                            }

                            break;
                        case 3:
                        case 4:
                            final ImEntity messsage = message.handler;
                            switch (item.type) {
                                case 1:
                                    // State 5 resends a media message that failed; any other state
                                    // fetches the media again.
                                    if (message.state == 5) {
                                        // Clears the entity's attribute entries before resending.
                                        message.handler.attrs.entries.clear();
                                        if (chatType.equals("SUC")) {
                                            deleteMessage(message, false);
                                            ConversationInfo singleMessage = (ConversationInfo) message;
                                            message.expiry = DateUtils2
                                                    .nowMillis();
                                            message.lastActive = DateUtils2
                                                    .nowMillis() + AppUtils.timestamp;
                                            message.roomName = CommonUtils.getChannelCode();
                                            singleMessage.chatId = AppState.mmPrefix
                                                    + message.lastActive;
                                            IxrarelService.getInstance()
                                                    .sendSingleChatMessage(messsage.id, (ConversationInfo) message, messsage.detail,
                                                            (byte) messsage.category);
                                            if (!sucMessages
                                                    .contains(singleMessage))
                                                sucMessages.add(singleMessage);
                                            chatAdapter.addMessage(singleMessage);
                                        } else if (chatType
                                                .equals("MUC")
                                                && AppUtils.stage == 2) {
                                            deleteMessage(message, false);
                                            ImChatBase roomMessage = (ImChatBase) message;
                                            roomMessage.expiry = DateUtils2
                                                    .nowMillis();
                                            roomMessage.lastActive = DateUtils2
                                                    .nowMillis() + AppUtils.timestamp;
                                            roomMessage.roomName = CommonUtils.getChannelCode();
                                            IxrarelService
                                                    .getInstance()
                                                    .sendGroupChatMessage(
                                                            messsage.id,
                                                            roomMessage,
                                                            messsage.detail,
                                                            (byte) messsage.category);
                                            AppState.drafts
                                                    .remove(mucInfo.title);
                                            if (!mucMessages
                                                    .contains(roomMessage))
                                                mucMessages.add(roomMessage);
                                            chatAdapter.addMessage(roomMessage);
                                        }
                                    } else {
                                        if (chatType.equals("SUC")) {
                                            messsage.email = currentChatTarget.id;
                                            IxrarelService.getInstance().fetchObject(
                                                    messsage, messsage.name,
                                                    (byte) messsage.sex,
                                                    messsage.category,
                                                    currentChatTarget.id);
                                        } else {
                                            IxrarelService.getInstance().fetchObject(
                                                    messsage, messsage.name,
                                                    (byte) messsage.sex,
                                                    messsage.category, roomId);
                                        }
                                    }
                                    break;
                                case 2:
                                    // Editing is refused when CommonUtils.isStorageLow(5) reports
                                    // low storage.
                                    if (CommonUtils.isStorageLow(5)) {
                                        showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00142);
                                        break;
                                    }

                                    CanvasParams params = new CanvasParams();
                                    if (chatType.equals("SUC")) {
                                        params.chatType = "SUC";
                                        params.chatGuid = currentChatTarget.id;
                                    } else {
                                        params.chatType = "MUC";
                                        params.chatGuid = roomId;
                                    }
                                    params.action = "REVIEW_SEND";
                                    String url = "";
                                    // Prefers the downloaded entity's path when its flag is 3;
                                    // otherwise it falls back to the handler's path.
                                    if (message.handler != null
                                            && message.handler.flag == 3) {
                                        url = message.handler.detail.name;
                                    } else
                                        url = message.handler.detail.name;
                                    CanvasLauncher.a(
                                            ChatActivity.this, params, url,
                                            false);
                                    break;
                                case 3:
                                    if (message.mode == 3)
                                        sendMessage(
                                                (byte) 1,
                                                ChatPhotoReviewActivity
                                                        .getMediaItem(message),
                                                message.roomName);
                                    else if (message.mode != 13) {
                                        ToastUtil
                                                .show(ChatActivity.this,
                                                        com.prilaria.R.string.IDS_SHARE_0003);
                                    }
                                    break;
                                case 4:
                                    deleteMessage(message, true);
                                    break;

                                case 14:
                                    revokeMessage(message);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 6:
                            LocationInfo location = null;
                            if (chatType.equals("SUC")
                                    && item.message instanceof ConversationInfo) {
                                // The owner of a single-chat location is the local account for
                                // direction 1 messages, and otherwise the first part of chatJid.
                                String account = message.direction == 1
                                        ? UserSession.current().getUserId()
                                        : StringUtils.splitParts(chatJid)[0];
                                location = IxrarelService
                                        .getInstance()
                                        .findLocation(account, 1,
                                                String.valueOf(message.messageId));

                            } else if (chatType.equals("MUC")
                                    && item.message instanceof ImChatBase) {
                                location = IxrarelService
                                        .getInstance()
                                        .findLocation(message.ownerId, 2,
                                                String.valueOf(message.messageId));

                            }

                            switch (item.type) {
                                case 1:
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")
                                            && item.message instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.message;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.chatId = AppState.mmPrefix
                                                + sucMessage.lastActive;
                                        // messageId is reset to 0 so the resend is treated as a
                                        // new message.
                                        sucMessage.messageId = 0;
                                        IxrarelService
                                                .getInstance()
                                                .sendSingleLocation(
                                                        sucMessage,
                                                        location);
                                        if (!sucMessages.contains(sucMessage))
                                            sucMessages.add(sucMessage);
                                        chatAdapter.addMessage(sucMessage);
                                    } else if (chatType.equals("MUC")
                                            && item.message instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.message;
                                        mucMessage.messageId = 0;
                                        mucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        mucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        IxrarelService
                                                .getInstance()
                                                .sendGroupChatLocation(
                                                        mucMessage,
                                                        location);
                                        mucMessages.add(mucMessage);
                                        chatAdapter.addMessage(mucMessage);
                                    }
                                    break;
                                case 3:
                                    sendMessage((byte) 2, location,
                                            message.roomName);
                                    break;
                                case 14:
                                    revokeMessage(message);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 7:
                            String account = roomId;
                            final ImEntity entity = message.handler;
                            if (chatType.equals("SUC"))
                                account = currentChatTarget.id;
                            switch (item.type) {
                                case 3:
                                    sendMessage((byte) 4, message.handler,
                                            message.roomName);
                                    break;
                                case 5:
                                    // Transfer status 4 blocks resend, cancel and restart. For
                                    // actions 10 to 13 the blocking status is 9.
                                    if (TransferActions.getState(entity) != 4) {
                                        showMessageDialog(message, account, true,
                                                false);
                                    }
                                    break;
                                case 6:
                                    if (TransferActions.getState(entity) != 4) {
                                        TransferActions.cancelTransfer(entity,
                                                account);
                                    }
                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    break;
                                case 7:
                                case 8:
                                    if (TransferActions.getState(entity) != 4) {
                                        if (NetworkInfo2.type == 0) {
                                            showMessageDialog(message,
                                                    account, false, true);
                                        } else {
                                            TransferActions.startTransfer(entity, account);
                                            if (chatAdapter != null)
                                                chatAdapter
                                                        .notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case 9:
                                    if (NetworkInfo2.type == 0) {
                                        showMessageDialog(message, account,
                                                false, true);
                                    } else {
                                        TransferActions.startTransfer(message.handler, account);
                                        if (chatAdapter != null)
                                            chatAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 10:
                                case 11:
                                    if (TransferActions.getState(entity) != 9) {
                                        TransferActions.cancelTransfer(
                                                message.handler, account);
                                    }
                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    break;
                                case 12:
                                case 13:
                                    if (TransferActions.getState(entity) != 9)
                                        if (NetworkInfo2.type == 0) {
                                            showMessageDialog(message,
                                                    account, false, true);
                                        } else {
                                            TransferActions.startTransfer(entity, account);
                                            if (chatAdapter != null)
                                                chatAdapter
                                                        .notifyDataSetChanged();
                                        }
                                    break;
                                case 15:
                                    // The entity is kept in messageBuilder before the path picker
                                    // opens.
                                    messageBuilder = entity;
                                    ChoiceNetPathActivity.start(getChatBase());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            switch (item.type) {
                                case 1:
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")
                                            && item.message instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.message;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.chatId = AppState.mmPrefix
                                                + sucMessage.lastActive;
                                        sucMessage.messageId = 0;
                                        String picStr = "";
                                        if (sucMessage.fileInfo.localPath != null) {
                                            // The share thumbnail is the image compressed to 40x40
                                            // at quality 100 and Base64 encoded; it stays empty
                                            // when there is no path.
                                            picStr = Base64Codec.encode(BitmapHelper.compressImage(sucMessage.fileInfo.localPath, null, 40, 40, null, 100));
                                        }
                                        IxrarelService
                                                .getInstance()
                                                .sendSingleShare(
                                                        sucMessage,
                                                        picStr);
                                        if (!sucMessages.contains(sucMessage))
                                            sucMessages.add(sucMessage);
                                        chatAdapter.addMessage(sucMessage);
                                    } else if (chatType.equals("MUC")
                                            && item.message instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.message;
                                        mucMessage.messageId = 0;
                                        mucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        mucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        String picStr = "";
                                        if (mucMessage.handler.localPath != null) {
                                            picStr = Base64Codec.encode(BitmapHelper.compressImage(mucMessage.handler.localPath, null, 40, 40, null, 100));
                                        }
                                        IxrarelService
                                                .getInstance()
                                                .sendGroupShare(
                                                        mucMessage,
                                                        picStr);
                                        mucMessages.add(mucMessage);
                                        chatAdapter.addMessage(mucMessage);
                                    }
                                    break;
                                case 3:
                                    if (chatType.equals("SUC")
                                            && item.message instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.message;

                                        sendMessage((byte) 3,
                                                sucMessage.fileInfo,
                                                message.roomName);
                                    } else if (chatType.equals("MUC")
                                            && item.message instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.message;
                                        sendMessage((byte) 3,
                                                mucMessage.handler,
                                                message.roomName);

                                    }
                                    break;

                                case 14:
                                    revokeMessage(message);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 11:
                            switch (item.type) {
                                case 1:
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")
                                            && item.message instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.message;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.chatId = AppState.mmPrefix
                                                + sucMessage.lastActive;
                                        sucMessage.messageId = 0;
                                        if (!sucMessages.contains(sucMessage))
                                            sucMessages.add(sucMessage);
                                        IxrarelService.getInstance().sendSingle(
                                                sucMessage);
                                        chatAdapter.addMessage(sucMessage);
                                    } else if (chatType.equals("MUC")
                                            && item.message instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.message;
                                        mucMessage.messageId = 0;
                                        mucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        mucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        IxrarelService.getInstance()
                                                .sendGroup(mucMessage);
                                        if (!mucMessages.contains(mucMessage))
                                            mucMessages.add(mucMessage);
                                        chatAdapter.addMessage(mucMessage);
                                    }
                                    break;
                                case 14:
                                    revokeMessage(message);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                    hideEditPopup();
                } else if (item.message instanceof ItemExtra) {
                    ItemExtra itemExtra = (ItemExtra) item.message;
                    switch (item.type) {
                        case 0:
                            if (copyEditText != null) {
                                copyEditText.setCopy(copyEditText.getText());
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00029);
                            }
                            break;
                        case 3:
                            // Looks up the original message by messageId. If none matches,
                            // msgResend stays null and the roomName read below throws.
                            ChatMessageBase msgResend = null;
                            if (chatType.equals("SUC")) {
                                for (ChatMessageBase msgr : sucMessages) {
                                    if (msgr.messageId == itemExtra.messageId) {
                                        msgResend = msgr;
                                        break;
                                    }
                                }
                            } else {
                                for (ChatMessageBase msgr : mucMessages) {
                                    if (msgr.messageId == itemExtra.messageId) {
                                        msgResend = msgr;
                                        break;
                                    }
                                }

                            }
                            sendMessage((byte) 0, msgResend,
                                    msgResend.roomName);
                            break;
                        case 4:
                            if (chatType.equals("SUC")) {
                                // Every message with a matching id is deleted, not just the first.
                                for (ChatMessageBase msgr : new ArrayList<>(sucMessages)) {
                                    if (msgr.messageId == itemExtra.messageId) {
                                        deleteMessage(msgr, true);
                                    }

                                }
                                break;
                            }
                            for (ChatMessageBase msgr : new ArrayList<>(mucMessages)) {
                                if (msgr.messageId == itemExtra.messageId) {
                                    deleteMessage(msgr, true);
                                }

                            }
                            break;
                        default:
                            break;
                    }

                    hideEditPopup();
                }
            }

        };

        moreGrid.setOnItemClickListener(itemClickListener);

        popupView.setOnTouchListener(new View.OnTouchListener() {// 取消显示弹到窗口
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup's view dismisses it and is consumed.
                if (popupWindow.isShowing())
                    hideEditPopup();
                return true;
            }
        });

        popupWindow.setTouchable(true);

        moreGrid.setOnKeyListener(new View.OnKeyListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key listener returns true, so the grid consumes every key, not only BACK.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && popupWindow.isShowing()) {
                    hideEditPopup();
                }
                return true;
            }
        });

        View.OnClickListener dialogClickListener = new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Confirming leaves the group: it removes the chat, clears the draft and
                    // pending task, then exits.
                    case com.teldalin.campo.R.id.dialog_button_ok:
                        UiConfig.ActionSheetController.hide(confirmDialog2);
                        IxrarelService.getInstance().removeChat(
                                mucInfo, false);
                        draftContent = null;
                        AppState.drafts.remove(mucInfo.title);
                        exitChat();
                        break;
                    default:
                        break;
                }
            }
        };
        confirmDialog2.setOkListener(dialogClickListener);

        // This listener is built but not attached to anything here.
        Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if (AppUtils.stage == 2)
                    g_rl_toast.setVisibility(View.VISIBLE);
                if (g_tv_record.getVisibility() == View.VISIBLE) {
                    blinkAnimation.cancel();
                    g_tv_record.clearAnimation();
                    g_tv_record.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                g_rl_toast.setVisibility(View.GONE);
            }

        };

        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // The blink is cancelled at start if the toast layout is already visible, so the
                // two never show together.
                if (g_rl_toast.getVisibility() == View.VISIBLE) {
                    blinkAnimation.cancel();
                    g_tv_record.clearAnimation();
                    g_tv_record.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                g_tv_record.setVisibility(View.GONE);
            }
        });

        g_edittext.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // 文本框内容改变前。
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // 文本录内容改变时。
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit resets the bottom panel to the text mode.
                switchBottomMode((byte) 0);
            }

            // 文本框内容改变后。
            @Override
            public void afterTextChanged(Editable s) {
                // The draft always mirrors the current input text.
                draftContent = s.toString();
            }
        });

        g_edittext.setOnTouchListener(new View.OnTouchListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent arg1) {
                // Touching the input closes the emoji panel if it is open, returns to keyboard
                // mode and scrolls to the bottom; returning false lets the EditText still handle
                // the touch.
                if (emojiShown) {
                    switchBottomMode((byte) 0);
                }
                switchBottomMode((byte) 0);
                scrollToBottom(true);
                if (arg1.getAction() == MotionEvent.ACTION_DOWN)
                    reportInputBarClick();
                return false;
            }
        });

        g_textview_lastMSG.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Jumps to the newest row, hides the new-message bar and refreshes.
                g_listview_chat
                        .setSelection(chatAdapter.getCount() - 1);
                showLastMessage(null, null, false, 0, "");
                refreshMessages();
            }
        });

        initVoiceButton();

        AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                com.ixrarel.mobile.android.ui.im.model.ListItem item =
                        (com.ixrarel.mobile.android.ui.im.model.ListItem) arg0.getItemAtPosition(pos);
                switch (item.type) {
                    case 0:
                        callPhone(item.text);
                        break;
                    case 1:
                        // QR share links get clientType=mga appended and are handed to the QR
                        // handler; other links open in WapActivity.
                        if (item.text.contains("/qr/share?")) {
                            String url = item.text + "&clientType=mga";
                            QRCodeService.getInstance(AppHelper.getContext()).getQrManager()
                                    .sendRequest(url, null, null);
                        } else {
                            Intent intent = new Intent(ChatActivity.this,
                                    WapActivity.class);
                            intent.putExtra("flag", "other");
                            intent.putExtra("NewWebviewFlagUrl", item.text);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // The link dialog is hidden after any choice.
                UiConfig.ActionSheetController.hide(mediaTask);
            }

        };
        mediaTask.setItemClickListener(listClickListener);

        if ("MUC".equals(chatType)) {
            ChatItemBase.ClickCallback mentionCallback = new ChatItemBase.ClickCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(int position, Object item) {
                    // Tapping a group member's avatar inserts an @mention, except for the user's
                    // own messages.
                    if (item != null && !"SUC".equals(chatType)) {
                        MessageBase sendMesString = loadSender(item);
                        String userId = UserSession.current().getUserId();
                        if (!item.equals(userId)
                                && g_edittext != null && sendMesString != null) {
                            g_edittext.insertMention(sendMesString.name,
                                    sendMesString);
                            CommonUtils.toggleKeyboard(g_edittext);
                            reportInputBarClick();
                        }
                    }
                }
            };
            chatAdapter.setClickCallback(mentionCallback);
        }

        ChatTextAdapter.OnUrlClickListener urlClickListener = new ChatTextAdapter.OnUrlClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onUrlClick(int position, Object message) {
                // Only a Set of links opens the link dialog.
                if (message instanceof Set) {
                    Set items = (Set) message;
                    gridAdapter.setUrls(items);
                    UiConfig.ActionSheetController.show(mediaTask);
                }

            }
        };
        chatAdapter.setUrlClickListener(urlClickListener);

        JVIEW_ListView.BottomListener bottomListener = new JVIEW_ListView.BottomListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            // Reaching the list bottom closes any open more, face or recorder panel and returns to
            // text input.
            @Override
            public void onBottomReached() {
                if (mBottomViewStub != null && bottomViewShown) {
                    setAddButtonIcon(true);
                    switchBottomMode((byte) 0);
                }
                if (g_hs_bottom_faceLayout != null
                        && g_hs_bottom_faceLayout
                        .getVisibility() == View.VISIBLE) {
                    setAddButtonIcon(true);
                    switchBottomMode((byte) 0);
                }
                if (g_hs_bottom_recorderLayout != null
                        && g_hs_bottom_recorderLayout
                        .getVisibility() == View.VISIBLE) {
                    setAddButtonIcon(true);
                    switchBottomMode((byte) 0);
                }
            }
        };

        g_listview_chat.setBottomLisener(bottomListener);

        g_listview_chat
                .setScrollFootListner(new JVIEW_ListView.ScrollFootListener() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onScrollingChanged(boolean pageChanged) {
                        if (pageChanged) {
                            hideEditPopup();
                        }
                        showLastMessage(null, null, false, 0, "");
                    }

                    @Override
                    public void onBottomReached() {
                        // Older history loads at the foot only when both canLoadMore and
                        // canLoadHistory() allow it.
                        if (canLoadMore && isInitialized()) {
                            loadHistoryMessages();
                        }
                    }
                });
        imRecorderView
                .setiRecorderCallback(new IxrarelImRecorderView.RecorderCallback() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onRecordComplete(String audioPath,
                                                 float recordTime) {

                        // Clips shorter than 2 seconds are rejected with a toast and not sent.
                        if (recordTime < 2f) {
                            ToastUtil
                                    .show(ChatActivity.this,
                                            com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00046);
                        } else {
                            File f = new File(audioPath);
                            currentVoiceItem = CommonUtils
                                    .buildFileInfo(f);
                            sendVoiceFile(currentVoiceItem);
                        }
                    }

                    @Override
                    public String getSavePath() {
                        // Recordings go to baseDir/<userId>/Audio/<peer id or roomId>/, created if
                        // missing. Each call makes a new .amr name and stores the file in
                        // audioFile.
                        String path = "";
                        if (chatType.equals("SUC"))
                            path = AppUtils.baseDir
                                    + "/" + UserSession.current().getUserId() + "/Audio/"
                                    + currentChatTarget.id + "/";
                        else
                            path = AppUtils.baseDir
                                    + "/" + UserSession.current().getUserId() + "/Audio/"
                                    + roomId + "/";
                        StringUtils.ensureDir(path);
                        audioFile = new File(new File(path), StringUtils.generateFileName() + ".amr");
                        return audioFile.getAbsolutePath();
                    }

                    @Override
                    public void onRecordStateChanged(boolean startRecord) {
                        // Recording stops any playback and clears the playing file name, and dims
                        // the bottom views until recording ends.
                        if (startRecord) {
                            stopVoicePlayback();
                            chatAdapter.setFileName((String) null);
                            PanelUtils.dimViews(
                                    bottomContainer, bottomViews);
                        } else {
                            PanelUtils.restoreViews(
                                    bottomContainer, bottomViews);
                        }

                    }
                });
        g_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus)
                    reportInputBarClick();
            }
        });


        if ("MUC".equals(chatType)) {

            g_edittext.setAtoEditListener(new Releasable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                //Atoeditext中实现了@功能，同时实现了监听器。
                @Override
                public void release() {
                    // Typing @ in a group opens a multi-choice member picker for roomId that
                    // excludes the current user.
                    Intent intent = new ChooseIntentBuilder()
                            .setTarget(getBaseContext(), NewChooseUserActivity.class).setFlag((byte) 7).setFlagId(roomId)
                            .setFilterId(UserSession.current().getUserId())
                            .setShowColleague(false)
                            .setShowOrg(false)
                            .setShowGroup(false)
                            .setShowSelected(false)
                            .setMultiChoice(true)
                            .setTitleRes(com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_0076)
                            .setMaxCount(com.ixrarel.mobile.android.ixrarel.R.drawable.ic_choice_list_all_many)
                            .setPageSize(8)
                            .setSingleMode()
                            .build();
                    startActivity(intent);
                }
            });
        }
    }

    long lastClickTime;

    private boolean isBottomInflated = false;



    public interface OnActionListener {
        void onAction();
    }


    private void showMessageDialog(final ChatMessageBase message, final String filePath, final boolean revoked, final boolean isFile) {
        if (message != null && message.handler != null) {
            ImEntity entity = message.handler;
            String title = "";
            if (revoked) {
                title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00140);
            } else if (isFile) {
                // "0B" is shown when the entity has no file info.
                String fileSize = "0B";
                if (entity.fileInfo != null) {
                    // Shows the part still left to transfer, size minus transferred bytes; for
                    // example 5000 minus 2000 gives the formatted value of 3000 bytes.
                    fileSize = FileSizeFormatter.formatFileSize(entity.fileInfo.size - entity.detail.createTime);
                }
                // Direction 1 and every other direction use different strings.
                if (entity.sex == 1) {
                    title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_FILE_TRANS_00053, fileSize);
                } else {
                    title = getString(com.prilaria.R.string.IDS_FILE_TRANS_00052, fileSize);
                }
            } else if (MessageStatusUtil.isSendFailed(message)) {
                title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00144);
            } else {
                // Transfer states other than 2, 3, 7 and 8 leave the title empty, but the dialog
                // is still shown.
                switch (TransferActions.getState(entity)) {
                    case 2:
                        title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00141);
                        break;
                    case 3:
                        title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00144);
                        break;
                    case 7:
                        title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00142);
                        break;
                    case 8:
                        title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00143);
                        break;
                }
            }

            // The dialog is kept in cacheHolder so both the confirm and the cancel handlers can
            // dismiss that same instance.
            cacheHolder = DialogFactory.showConfirmDialog(ChatActivity.this, 0,
                title, new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        DialogFactory.dismiss(cacheHolder);

                        if (revoked) {
                            deleteMessage(message, true);
                        } else if (MessageStatusUtil.isSendFailed(message)) {
                            // Resending is blocked while the connection state is 2 or the network
                            // type is 4 or 5, and the dialog stays closed.
                            if (ConnectionState.pendingOp == 2
                                || AppState.connectState == 5
                                || AppState.connectState == 4) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                return;
                            }
                            IxrarelService.getInstance().resendMessage(message, null);
                        } else {
                            if (ConnectionState.pendingOp == 2
                                || AppState.connectState == 5
                                || AppState.connectState == 4) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                return;
                            }
                            TransferActions.startTransfer(entity, filePath);
                        }

                        if (chatAdapter != null) {
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialog) {
                        DialogFactory.dismiss(cacheHolder);
                    }
                }
            );
        }
    }


    private void revokeMessage(final ChatMessageBase message) {
        // Revoking is allowed in a single chat (mucInfo null) or in a group whose type is 2; any
        // other group state shows the rejection dialog at the end.
        if (mucInfo == null || mucInfo.type == 2) {
            if (AppState.connectState == 4) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                return;
            }

            // A true result means the presenter handled the revoke itself, so the server id check
            // below is skipped.
            if (imPresenter.revokeMessage(message, chatType)) {
                return;
            }

            pendingForwardId = message.roomName;
            // A message without a server id was never confirmed by the server, so it cannot be
            // revoked and the user only sees a dialog.
            if (TextUtils.isEmpty(pendingForwardId)) {
                messageSender.show(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE03,
                    (MessageSender.NoticeCallback) null, this);
                return;
            }
            imPresenter.trackRevoke(message, chatType);
            return;
        }

        messageSender.show(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE04,
            (MessageSender.NoticeCallback) null, this);
    }


    void startCamera() {
        PhotoChoiceManager.getInstance().setListener(null);
        try {
            isCamera = true;
            currentPlayUrl = ItemHelper.buildMediaFileName((byte) 2, ".jpg");

            String chatTarget;
            if (chatType.equals("SUC")) {
                // The single-chat path strips every "@" from both the user jid and the target
                // title, while the group path strips it from the room id; the gallery and audio
                // paths below keep the "@".
                chatTarget = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid().replace("@", "") + "/Image/" + currentChatTarget.title
                    .replace("@", "") + "/";
            } else {
                chatTarget = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid().replace("@", "") + "/Image/" + roomId.replaceAll("@", "")
                    + "/";
            }

            StringUtils.makeDirs(chatTarget);

            // Writing to this URI only works if the directory already exists, which is why
            // makeDirs runs first.
            Uri uri = FileUris.getUri(this, new File(chatTarget, currentPlayUrl));
            Intent intent = createImageCaptureIntent(uri);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Request code 1 marks the result as coming from this camera capture; isCamera stays
            // true until the result is handled.
            startActivityForResult(intent, 1);
            switchBottomMode((byte) 0);
        } catch (Exception ex) {
            // Any failure while building the path or the intent resets the flag, so a later result
            // is not taken for a camera shot.
            isCamera = false;
            showMessage(com.prilaria.R.string.no_camera);
        }
    }


    void showNoPermission() {
        showMessage(com.prilaria.R.string.no_permission);
    }


    void clearLocation() {
        // Resets the mode before opening the picker with zero coordinates and empty texts.
        MapSettings.locationMode = 0;
        openLocationPicker(0.0, 0.0, "", "");
        switchBottomMode((byte) 0);
    }


    private void setupBottomGridListener() {
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                com.ixrarel.mobile.android.ui.im.model.ListItem itemA =
                        (com.ixrarel.mobile.android.ui.im.model.ListItem) parent.getItemAtPosition(position);
                switch (itemA.index) {
                    case 0:
                        if (itemA.enabled) {
                            isCamera = false;
                            try {
                                String chatTarget;
                                if (chatType.equals("SUC")) {
                                    chatTarget = currentChatTarget.title;
                                } else {
                                    chatTarget = roomId;
                                }

                                String path = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid() + "/Image/" + chatTarget + "/";
                                StringUtils.makeDirs(path);

                                PhotoChoiceManager.getInstance()
                                    .openPhotoChoiceDefault(ChatActivity.this, 2, 0,
                                        path, chatTarget, new PhotoProcessor() {
                                            @Override
                                            public void onProcessed(final List<PhotoItem> photoItems, final Object obj) {
                                                // process() returns the objects built from the
                                                // chosen photos; a null or non-list result adds
                                                // nothing and skips the scroll.
                                                if (obj != null && obj instanceof List<?>) {
                                                    List<?> objArray = (List<?>) obj;
                                                    if (g_listview_chat != null) {
                                                        // Transcript mode 2 keeps the list scrolled to the
                                                        // end while the new photo messages are added.
                                                        g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

                                                        for (int i = 0; i < objArray.size(); i++) {
                                                            if (objArray.get(i) == null) {
                                                                continue;
                                                            }
                                                            Object object = objArray.get(i);
                                                            if (object instanceof ConversationInfo) {
                                                                chatAdapter.addItem((ConversationInfo) object);
                                                            } else if (object instanceof ImChatBase) {
                                                                chatAdapter.addItem((ImChatBase) object);
                                                            }
                                                        }
                                                    }
                                                    scrollToBottom(true);
                                                }
                                            }

                                            @Override
                                            public Object process(final List<PhotoItem> photoItems) {
                                                return toMessageObjects(photoItems);
                                            }

                                        });
                            } catch (Exception e) {
                                showMessage(com.prilaria.R.string.no_fhotozoom);
                            }
                            switchBottomMode((byte) 0);
                            break;
                        }
                        // A disabled item returns here, so the add button icon below is not reset.
                        return;
                    case 1:
                        if (itemA.enabled) {
                            ChatPermissionHelper.a(ChatActivity.this);
                            break;
                        }
                        return;
                    case 2:
                        // The location item has no enabled check; it is only blocked while the
                        // network type is 4.
                        if (AppState.connectState == 4) {
                            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                            return;
                        }

                        ChatPermissionHelper.b(ChatActivity.this);
                        break;
                    case 3:
                        if (itemA.enabled) {
                            CanvasParams canvasParams = new CanvasParams();
                            if (chatType.equals("SUC")) {
                                canvasParams.chatType = "SUC";
                                canvasParams.chatGuid = currentChatTarget.title;
                            } else {
                                canvasParams.chatType = "MUC";
                                canvasParams.chatGuid = roomId;
                            }

                            canvasParams.action = "REVIEW_SEND";
                            CanvasLauncher.a(ChatActivity.this, canvasParams, null, false);
                            switchBottomMode((byte) 0);
                        }
                        // The canvas and audio items always return, so they never reset the add
                        // button icon.
                        return;
                    case 4:
                        if (itemA.enabled) {
                            MediaPicker.pickMedia(ChatActivity.this, 1);
                            switchBottomMode((byte) 0);
                        }
                        return;
                    default:
                        break;
                }

                // Only the photo, camera and location paths that did not return reach this line.
                setAddButtonIcon(true);
            }
        };
        emojiGrid.setOnItemClickListener(onItemClickListener);
    }


    private void showBottomPanel() {
        // A ViewStub can be inflated only once; later calls only make the stub visible again.
        if (!isBottomInflated && !bottomViewShown) {
            View v = mBottomViewStub.inflate();
            // The grid, its adapter and the click listener exist only after this first inflate;
            // before that emojiGrid is null.
            if (v != null) {
                emojiGrid = (GridView) v.findViewById(com.ixrarel.mobile.android.ixrarel.R.id.chat_gridview_item);

                emojiGrid.setAdapter(bottomViewAdapter = new ChatBottomAdapter(ChatActivity.this, (byte) 0));
                setupBottomGridListener();
                isBottomInflated = true;
                bottomViewShown = true;
            }
        } else {
            mBottomViewStub.setVisibility(View.VISIBLE);
            bottomViewShown = true;
        }
    }


    private void loadHistory() {
        // History is requested when the connection state is 1 or the network type is 3, and never
        // once the activity is finished.
        boolean useHistory = (ConnectionState.pendingOp == 1 || AppState.connectState == 3);
        if (finished) {
            useHistory = false;
        }

        if ("SUC".equals(chatType)) {
            loadMessages(currentChatTarget.title, useHistory, null, false, null);
        } else if ("MUC".equals(chatType)) {
            loadMucMessages(useHistory);
        }
    }


    private ConversationInfo getFirstMessage() {
        if (sucMessages.size() > 0) {
            return sucMessages.get(0);
        }
        return null;
    }


    private ConversationInfo findMessageById(final long id) {
        ConversationInfo tempMsg = null;
        int i;
        if (sucMessages.size() > 0) {
            // Searches from the newest end, so recent messages are found after few steps; gives
            // null when no local id matches.
            for (i = sucMessages.size() - 1; i >= 0; i--) {
                tempMsg = sucMessages.get(i);
                if (tempMsg.recordId == id) {
                    return tempMsg;
                }
            }
        }
        return null;
    }


    private void loadMessages(final String from, final boolean loadHistory, final ConversationInfo fromWichMessageToLoad, final boolean createIfNoExists, final HistoryMessageRetrieveSession callbacker) {
        // The flag blocks a second single-chat load while one is pending; it is not cleared in
        // this method, and the group loader below does not check it.
        if (!isLoading) {
            isLoading = true;
            AsyncTaskRunner.prepare();
            AsyncTaskRunner.execute(new SafeRunnable() {
                @Override
                public void runInTryCatch() {
                    // With no anchor message and no create request, loading continues from the
                    // oldest message held (index 0), or from null when the list is empty.
                    if (fromWichMessageToLoad == null && !createIfNoExists) {
                        IxrarelService.getInstance()
                            .loadChatHistory(from, getFirstMessage(), AppState.pageLimit, loadHistory, callbacker);
                    } else {
                        IxrarelService.getInstance()
                            .loadChatHistory(from, fromWichMessageToLoad, AppState.pageLimit, loadHistory, callbacker);
                    }
                }
            });
        }
    }


    private void loadMucMessages(final boolean loadHistory) {
        AsyncTaskRunner.execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                IxrarelService.getInstance()
                    .loadMessages(roomId, AppState.pageLimit, mucMessages, loadHistory);
            }
        });
    }


    public void openLocationPicker(final double latitude, final double longitude, final String postion, final String clientId) {
        Intent it = new Intent(ChatActivity.this, AMapLocationActivity.class);
        it.putExtra("lat", latitude);
        it.putExtra("lng", longitude);
        it.putExtra("des", postion);
        it.putExtra("CLIENTID", clientId);
        if (chatType.equals("SUC")) {
            // With no target the intent is dropped and no picker opens.
            if (currentChatTarget == null) {
                return;
            }
            MapSettings.retryTimes = 0;
            it.putExtra("formid", currentChatTarget.title);
        } else {
            if (mucInfo == null) {
                return;
            }
            MapSettings.retryTimes = 1;
            it.putExtra("formid", mucInfo.title);
        }
        // 262144 is passed as a raw Intent flag value.
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.startActivityForResult(it, 3);
        overridePendingTransition(com.ui.worklog.R.anim.slide_right_in, com.ui.worklog.R.anim.slide_left_out);
    }


    public void sendMessage(final byte mesgType, final Object cont, final String clientID) {
        if (chatType.equals("SUC")) {
            CommonUtils.shareContent(this, (byte) 0, mesgType, cont, currentChatTarget, clientID);
        } else {
            CommonUtils.shareContent(this, (byte) 1, mesgType, cont, mucInfo, clientID);
        }
    }


    private void openShareWeb(final Object obj) {
        String title = null;
        String webUrl = null;

        if (obj instanceof ConversationInfo) {
            ConversationInfo chat = (ConversationInfo) obj;
            title = chat.fileInfo.title;
            webUrl = chat.fileInfo.url;
        } else if (obj instanceof ImChatBase) {
            ImChatBase chat = (ImChatBase) obj;
            title = chat.handler.title;
            webUrl = chat.handler.url;
        }

        // Nothing opens when the url is null or empty, or when obj is neither message type.
        if (null == webUrl || "".equals(webUrl)) {
            return;
        }

        Intent intent = new Intent(ChatActivity.this, ShareWeb.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("title", title);
        startActivity(intent);
    }


    private void onCardClick(final Object obj) {
        UserSummaryMsg field = null;

        if (obj instanceof ConversationInfo) {
            ConversationInfo chat = (ConversationInfo) obj;
            field = chat.appSummary;
        } else if (obj instanceof ImChatBase) {
            ImChatBase chat = (ImChatBase) obj;
            field = chat.appSummary;
        }

        if (field != null) {
            Tracker.EventBuilder builder = Tracker.builder().setEventKey("clickCard").putExtra("moduleid", field.getModuleId())
                .setEventClass(getClass());
            switch (chatType) {
                case "SUC":
                    builder.setEventName("suc").send();
                    break;
                case "MUC":
                    builder.setEventName("muc").send();
                    break;
                default:
                    break;
            }
        }

        // Path, query and module id must all be non-empty; otherwise the failure message is shown,
        // even after the click was tracked.
        if (field != null && !TextUtils.isEmpty(field.getRelativeUrl()) && !TextUtils.isEmpty(field.getQueryParameter()) && !TextUtils
            .isEmpty(field.getModuleId())) {
            openHybrid(field.getRelativeUrl(), field.getRelativeUrl(), field.getQueryParameter(), field.getModuleId());
        } else {
            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_SUMMARY_FAIL);
        }
    }


    private void openHybrid(final String originURL, final String url, final String param, final String moduleId) {
        WebModule module = WebModuleRegistry.getModule(moduleId);
        // An unknown module id does nothing and shows no message.
        if (module != null) {
            String vurl = module.getCacheConfig().getRelativeUrl(url);
            if (TextUtils.isEmpty(vurl)) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_SUMMARY_FAIL);
                return;
            }

            // A non-empty original URL is used as it is, and the built hybrid URL is ignored.
            String newUrl = originURL;
            if (TextUtils.isEmpty(originURL)) {
                StringBuilder builder = new StringBuilder();
                builder.append("hybrid://");
                builder.append(moduleId);
                if (!vurl.startsWith("/")) {
                    builder.append("/");
                }
                builder.append(vurl);

                if (builder.toString().indexOf("?") > -1) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }

                builder.append(param);
                newUrl = builder.toString();
            }

            DeepLinkData data = new DeepLinkData(0);
            data.url = newUrl;

            LinkRouter.getInstance().open(data, getChatBase());
        }
    }


    private void scrollToBottom(final boolean animToLastItem) {
        if (g_listview_chat != null) {
            if (chatAdapter != null) {
                if (animToLastItem) {
                    // The animated scroll runs 300 ms later on the handler, after the list has had
                    // time to lay out the new items.
                    chatRunnable.setAction(2);
                    handler4.postDelayed(chatRunnable, 300L);
                } else {
                    // Passes the view's bottom pixel coordinate as an item position.
                    g_listview_chat.setSelection(g_listview_chat.getBottom());
                }
            }
        }
    }


    public void deleteMessage(final ChatMessageBase mHold, final boolean isFile) {
        IxrarelService.getInstance().deleteMessage(mHold, isFile);
        // Removes the message from the adapter and from the list for this chat type, so a later
        // first-message lookup for paging does not return it.
        chatAdapter.removeItem(mHold);
        if (chatType.equals("SUC")) {
            sucMessages.remove(mHold);
        } else {
            mucMessages.remove(mHold);
        }
    }


    void startRecording(final View player_icon) {
        // The icon stays unclickable while the recorder is set up, so it cannot start a second
        // setup at the same time.
        if(player_icon!=null)
        player_icon.setClickable(false);

        // A second tap within one second of the previous one does not start a recording.
        if (lastClickTime != 0L && System.currentTimeMillis() - lastClickTime < 1000 && System.currentTimeMillis() - lastClickTime > 0) {
            // Clearing the timestamp means the tap after a rejected one always starts a recording,
            // whatever its timing.
            lastClickTime = 0L;
            return;
        }
        lastClickTime = System.currentTimeMillis();

        stopVoicePlayback();
        chatAdapter.setFileName(null);
        showRecordPopup();

        UiConfig.enabled = true;
        try {
            String chatTarget;
            if (chatType.equals("SUC")) {
                chatTarget = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid() + "/Audio/" + currentChatTarget.title + "/";
            } else {
                chatTarget = AppUtils.baseDir + "/" + UserSession.getInstance().getUserJid() + "/Audio/" + roomId + "/";
            }

            StringUtils.makeDirs(chatTarget);

            audioFile = new File(new File(chatTarget), ItemHelper
                .buildMediaFileName((byte) 3, ".amr"));
            mediaRecorder = new MediaRecorder();
            // The recorder has to be configured in this order (source, format, encoder, output
            // file), then prepared, then started; MediaRecorder throws IllegalStateException for
            // any other order.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
            mediaRecorder.prepare();

            mediaRecorder.start();
            // Set only after start() succeeds, so the counter thread never runs for a recorder
            // that failed to prepare or start.
            isRecording = true;

            Thread recordThread = new Thread() {
                @Override
                public void run() {
                    // This loop only stops once isRecording is false, and it calls
                    // checkRecordLimit before each increment, so recordSeconds counts whole
                    // seconds already recorded.
                    while (isRecording) {
                        ChatActivity.this.checkRecordLimit();
                        synchronized (ChatActivity.this) {
                            recordSeconds++;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            recordThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }

        // The icon is made clickable again on every path except the double-tap return above, which
        // leaves it unclickable.
        if(player_icon!=null)
        player_icon.setClickable(true);
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChatPermissionHelper.a(this, requestCode, grantResults);
    }


	private static final JoinPoint.StaticPart onResumeStaticPart = null;

	private DraftInfo draftCache = new DraftInfo();

	private boolean fromNotification = false;


	long timeMillis;

	int position;

	boolean pending;


	@Override
	@TrackAnnotation
	protected void onResume() {
		// onResume only builds the join point and dispatches it; the tracked body in
		// trackEnterPage runs through the invoker.
		JoinPoint joinPoint = Factory.makeJP(execJoinPoint, this, this);
		try {
			TrackManager.getInstance().dispatch(new ChatActivityInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
		} catch (Throwable throwable) {
			throw new RuntimeException(throwable);
		}
	}


	@Override
	protected void onStart() {
		// Downloads are disabled while the activity is visible and re-enabled in onStop.
		downloadEnabled = false;
		Intent intent = getIntent();
		if (intent != null) {
			boolean fromNotify = intent.getBooleanExtra("NOTIFY_TAG", false);
			if (fromNotify) {
				this.fromNotification = true;
				getActivityHelper().finishAllOfType(ChatActivity.class);
			}
		}
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
		downloadEnabled = true;

		stopVoicePlayback();
		if (chatAdapter != null) {
			chatAdapter.setFileName((String) null);
		}
	}



	private void stopRecording(View view) {
		dismissRecordPopup();
		if (view != null) {
			view.setClickable(false);
		}
		if (audioFile != null && mediaRecorder != null) {
			// A missing file shows the error and leaves the recorder running and isRecording
			// unchanged.
			if (!audioFile.exists()) {
				showMessage(R.string.IDS_CHAT_00049);
			} else {
				isRecording = false;
				// The recorder is stopped and released before the duration is read, so the file is
				// complete when AudioUtils inspects it; mediaRecorder is nulled so later calls
				// take the error branch.
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
				isRecording = false;
				synchronized (this) {
					recordSeconds = 0;
				}
				int duration = AmrDurationReader.getInstance().getDuration(audioFile.getPath());
				// Recordings reported shorter than 2 seconds are dropped after the recorder has
				// already been released, so the user must record again.
				if (duration < 2) {
					showMessage(R.string.IDS_CHAT_00046);
					return;
				}

				currentVoiceItem = CommonUtils.buildFileInfo(audioFile);
				if (currentVoiceItem.name == null || "".equals(currentVoiceItem.name)) {
					showMessage(R.string.IDS_CHAT_00049);
					return;
				}
				setStyle((byte) 2);
				if (recordVoiceTimeText == null) {
					recordVoiceTimeText = (TextView) findViewById(R.id.voice_time_textview);
				}
				recordVoiceTimeText.setText(duration + "\"");
			}
		} else {
			showMessage(R.string.IDS_CHAT_00049);
		}
		// Clickability is restored only when no early return happens; a too-short or unreadable
		// recording leaves the view unclickable.
		if (view != null) {
			view.setClickable(true);
		}
	}


	public void saveDraft() {
		if (draftCache != null && draftContent != null) {
			draftCache.hasFaces = g_edittext.hasFaces();
			draftCache.text = draftContent;
			// chatType must be set before this runs; a null chatType throws here. Any value other
			// than "SUC" is saved as a group draft.
			if (chatType.equals("SUC")) {
				// Single-chat drafts are stored only when a chat target exists, and draftContent
				// is reset so a later call does not save it again.
				if (currentChatTarget != null) {
					ConversationInfo lastMessage = null;
					if (sucMessages != null && sucMessages.size() > 0) {
						lastMessage = sucMessages.get(sucMessages.size() - 1);
					}
					AppState.drafts.put(chatJid, draftCache);
					IxrarelService.getInstance().saveDraftMessage(draftCache.text, draftCache.hasFaces, "chat",
																  currentChatTarget.jid, lastMessage);
					draftContent = null;
				}
			} else {
				draftCache.hasFaces = g_edittext.hasFaces();
				draftCache.text = draftContent;
				// Group drafts also keep raw mentions so they can be restored with the text.
				draftCache.mentions = g_edittext.getRawMentions(Object.class);
				ImChatBase lastGroupMessage = null;
				if (mucMessages != null && mucMessages.size() > 0) {
					lastGroupMessage = mucMessages.get(mucMessages.size() - 1);
				}
				// The group branch checks AppState.drafts for null, the single-chat branch does
				// not.
				if (AppState.drafts != null) {
					AppState.drafts.put(roomId, draftCache);
				}
				IxrarelService.getInstance().saveDraftMessage(draftCache.text, draftCache.hasFaces, "muc", roomId, lastGroupMessage);
			}
		}
	}


	private void sendText() {
		g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

		boolean hasFaces = g_edittext.hasFaces();
		String msg = g_edittext.getMsg();

		if (!TextUtils.isEmpty(msg)) {
			if (chatType.equals("SUC")) {
				if (currentChatTarget == null) {
					return;
				}
				ConversationInfo message = new ConversationInfo();
				message.jid = currentChatTarget.jid;
				message.name = currentChatTarget.name;

				// msgType is 1 when the text holds faces and 0 for plain text; showType mirrors it
				// for single chats.
				message.msgType = (short) (byte) (hasFaces ? 1 : 0);
				message.face = message.msgType;

				message.body = msg;
				message.expiry = DateUtils2.nowMillis();
				// time adds the server offset in AppUtils.timestamp to local time, while localTime
				// keeps the device clock; localId is derived from the adjusted time, so two sends
				// in the same millisecond share a localId.
				message.lastActive = message.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				message.chatId = AppState.mmPrefix + message.time;
				message.roomName = CommonUtils.getChannelCode();
				message.state = 1; // the user's own (the menu offers its revoke, the revoked row says "you")

				// The message is handed to the service before it is added to the local list and
				// adapter, so the UI reflects it only after the send call returns.
				IxrarelService.getInstance().sendSingleChatMessage(null, message, null, (byte) 0);

				sucMessages.add(message);
				this.chatAdapter.addItem(message);

				draftContent = null;
				// Sending clears the draft both locally and in the shared draft map keyed by the
				// peer jid.
				AppState.drafts.remove(currentChatTarget.jid);

				String uaid = String.valueOf(PersonAccountCache.getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "suc";
				String chat_id = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String chat_cid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String msg_type = "send_text";

					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));


			} else if (chatType.equals("MUC")) {
				if (mucInfo == null) {
					return;
				}
				ImChatBase groupMessage = new ImChatBase();
				groupMessage.title = mucInfo.title;
				groupMessage.senderId = UserSession.getCurrent().getUserId();
				groupMessage.domain = UserSession.getCurrent().getDomain();
				groupMessage.senderName = UserSession.getCurrent().getProfile().name;
				groupMessage.msgType = (short) (byte) (hasFaces ? 1 : 0);
				groupMessage.body = msg;
				groupMessage.expiry = DateUtils2.nowMillis();
				groupMessage.lastActive = groupMessage.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				groupMessage.clientId = groupMessage.roomName = CommonUtils.getChannelCode(); // the stanza's client_id
				groupMessage.state = 1; // the user's own (the menu offers its revoke)

				// The mention-all marker id comes from a string resource; records of type 3 in the
				// built list are the @All mentions, and only the first one triggers the tracking
				// event.
				String mentionAllId = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
				List<ImRecord> contactList = CommonUtils.buildContactList(mentionAllId, g_edittext.getMentions(MessageBase.class));
				groupMessage.records = contactList;

				if (contactList != null) {
					for (ImRecord record : contactList) {
						if (record.type == 3) {
							//@All
							Tracker.builder().setEventKey("@all").setEventClass(getClass()).setEventName("muc").send();
							break;
						}
					}
				}

				IxrarelService.getInstance().sendGroupChatMessage(null, groupMessage, null, (byte) 0);

				mucMessages.add(groupMessage);
				this.chatAdapter.addItem(groupMessage);

				draftContent = null;
				// Group drafts are removed by mucInfo.jid here but saved by roomId in saveDraft,
				// so the two keys must match for the draft to be cleared.
				AppState.drafts.remove(mucInfo.title);
				String uaid = String.valueOf(PersonAccountCache.getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "muc";
				String chat_id = roomId;
				String chat_cid = null;
				String msg_type = "send_text";
					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));
			}

			// The input is cleared and the list refreshed only when the message text was
			// non-empty.
			g_edittext.setFormattedText(null, false, false, null);
			refreshMessages();
		}
	}


	private void sendVoiceFile(ImContactDetail fileInfo) {
		// Both wrappers ignore their argument and send currentVoiceItem, so callers must set that
		// field first, as the 102 result case does.
		sendVoiceMessage(currentVoiceItem, (short) 4, (short) 3);
	}


	private void sendAudioFile(ImContactDetail fileInfo) {
		sendVoiceMessage(currentVoiceItem, (short) 7, (short) 0);
	}


	/**
	 * showType becomes the message type and type is passed to the service as the transfer kind:
	 * voice uses 4 and 3, audio files 7 and 0.
	 */
	private void sendVoiceMessage(ImContactDetail fileInfo, short showType, short type) {

		// A missing or empty file path shows the send error instead of sending.
		if (fileInfo != null && fileInfo.name != null && !fileInfo.name.equals("")) {
			g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
			if (chatType.equals("SUC")) {
				ConversationInfo message = new ConversationInfo();
				message.jid = currentChatTarget.jid;
				message.name = currentChatTarget.name;

				message.msgType = message.mode = showType; // mode: the row that shows it (4 a voice, 7 a file)

				message.expiry = DateUtils2.nowMillis();
				message.lastActive = message.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				message.chatId = AppState.mmPrefix + message.time;
				message.key = message.msgId = StringUtils.generateId(); // key: the id a voice row plays and stops by, as a received one
				message.roomName = CommonUtils.getChannelCode();

				// contains relies on ConversationInfo equality; the group branch adds without this
				// check.
				if (!sucMessages.contains(message)) {
					sucMessages.add(message);
				}

				this.chatAdapter.addItem((ListItem) message);

				IxrarelService.getInstance().sendSingleChatMessage(null, message, fileInfo, (byte) type);
				AppState.drafts.remove(currentChatTarget.jid);
				String uaid = String.valueOf(PersonAccountCache.getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "suc";
				String chat_id = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String chat_cid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String msg_type = "send_voice";

					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));
			} else {
				// Group voice messages leave the sender jid unset, unlike group text messages.
				ImChatBase groupMessage = new ImChatBase();
				groupMessage.title = mucInfo.title;

				groupMessage.domain = UserSession.getCurrent().getDomain();
				groupMessage.senderName = UserSession.getCurrent().getProfile().name;
				groupMessage.msgType = groupMessage.mode = showType;

				groupMessage.expiry = DateUtils2.nowMillis();
				groupMessage.lastActive = groupMessage.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				groupMessage.roomName = CommonUtils.getChannelCode();

				groupMessage.key = groupMessage.msgId = StringUtils.generateId();
				mucMessages.add(groupMessage);
				this.chatAdapter.addItem((ListItem) groupMessage);

				IxrarelService.getInstance().sendGroupChatMessage(null, groupMessage, fileInfo, (byte) type);
				AppState.drafts.remove(mucInfo.title);
				String uaid = String.valueOf(PersonAccountCache.getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "muc";
				String chat_id = roomId;
				String chat_cid = null;
				String msg_type = "send_voice";

					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));
			}

			refreshMessages();
		} else {
			showMessage(R.string.IDS_CHAT_00049);
		}

	}


	public void checkRecordLimit() {
		// Integer division makes this true for 60 to 119 seconds, so the limit message is sent on
		// every call in that range, not just once at 60.
		if (recordSeconds / 60 == 1) {
			Message message = new Message();
			message.what = ChatHandler2.VOICE_MAX_TIME;
			handler4.sendMessage(message);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 9 toggles the keyboard even when the picker was cancelled.
		if (requestCode == 9) {
			CommonUtils.toggleKeyboard(g_edittext);
		}
		// A result code of 0 is RESULT_CANCELED, so nothing past this point runs on cancel.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				case 1: {
					String path;
					if (chatType.equals("SUC")) {
						// The image cache path strips "@" from both user and peer ids so each
						// conversation gets its own directory under Image.
						path = AppUtils.baseDir + "/"
							   + UserSession.getInstance().getUserJid().replace("@", "") + "/Image/"
							   + currentChatTarget.jid.replace("@", "") + "/";
					} else {
						path = AppUtils.baseDir + "/"
							   + UserSession.getInstance().getUserJid().replace("@", "") + "/Image/"
							   + roomId.replaceAll("@", "") + "/";
					}
					StringUtils.ensureDirectory(path);
					ImageReviewLauncher.startImageReview(this, path + currentPlayUrl, true, true, 4, getPageTag());
					return;
				}

				case 2:
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							try {
								// On SDKs where content URIs are used, the URI string is passed
								// directly instead of resolving a file path.
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
									openImageReview(new String[] { uri.toString() }, true);
									return;
								}
								Cursor cursor = managedQuery(uri, new String[] { "_data" }, null, null, null);
								// A null cursor falls back to the URI path itself.
								if (cursor == null) {
									openImageReview(new String[] { uri.getPath() }, false);
									return;
								}
								int column_index = cursor.getColumnIndexOrThrow("_data");
								cursor.moveToFirst();
								String path = cursor.getString(column_index);
								cursor.getColumnCount();
								cursor.getColumnName(0);
								cursor.getString(0);
								cursor.close();
								ImageReviewLauncher.startImageReview(this, path, true, false, 4, getPageTag());
								return;
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}
					return;

				case 2001: // the drawing board's picture, handed back as the one chosen photo
				case 4: {
					List<PhotoItem> list = readPhotoChoices(data);
					if (list != null && list.size() != 0) {
						PhotoItem item = list.get(0);
						appendMessage(buildPhotoMessage(item, item.isOriginal()));
					}
					scrollToBottom(true);
					return;
				}

				case 9:
					if (data != null) {
						String jid = data.getStringExtra("MucChooiceJidWhat");
						String nick = data.getStringExtra("MucChooiceNameWhat");
						int atPosition = data.getIntExtra("MucChooiceIndexWhat", 0);
						if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(nick) && g_edittext != null) {
							// mucInfo is used without a null check, so this case assumes a group
							// chat.
							ImMessageState orgTreeNode = mucInfo.findNode(jid);
							if (orgTreeNode != null) {
								g_edittext.insertMentionAt(nick, orgTreeNode.target, atPosition);
							}
						}
					}
					break;

				case 102: {
					ArrayList<String> files = MediaPicker.getPathsFromIntent(data);

					if (files != null && files.size() != 0) {
						// Each selected file replaces currentVoiceItem before sending, since
						// sendAudioFile reads that field.
						for (String path : files) {

							currentVoiceItem = CommonUtils.buildFileInfo(new File(path));

							sendAudioFile(currentVoiceItem);
						}
					}
					return;
				}

				case 201: {
					// data is not null-checked here, so a success result without an Intent throws.
					String messageId = data.getStringExtra("msgIdWhat");
					if (!TextUtils.isEmpty(messageId) && currentMessage != null) {
						if (TextUtils.equals(messageId, currentMessage.msgId)) {
							deleteMessage(currentMessage, true);
						}
					}
					return;
				}

				// Only cases 9 and 273 break out of the switch and reach the net-disk commit
				// below; every other case returns.
				case 273:
					break;

				default:
					return;
			}

			// 提交文件到所选的网盘目录
			if (messageBuilder != null) {
				ChoiceNetPathActivity.handlePathResult(requestCode, resultCode, data, new TaskListenerAdapter() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onItemUpdated(boolean canceled, String pathName, String pathId, int pathType) {
						// The commit runs through the observable chain with a toast on the result;
						// errors are only logged.
						if (!canceled) {
							IxrarelService.getInstance().commitToNetDisk(ChatActivity.this.messageBuilder, pathId, pathType)
									.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void onNext(Object o) {
									onResult((EimUpNetDiskTokenHandler.TokenRetryState) o);
								}

								@Override
								public void onCompleted() {}

								@Override
								public void onError(Throwable e) {
									Logger.e("commitFileToNetDisk", e.getMessage(), new Object[0]);
								}

								public void onResult(EimUpNetDiskTokenHandler.TokenRetryState result) {
									if (result.success) {
										ToastUtil.show(ChatActivity.this,
												ChatActivity.this.getString(R.string.app_edit_complete));
									} else {
										ToastUtil.show(ChatActivity.this,
												ChatActivity.this.getString(R.string.IDS_ENC_0067));
									}
								}
							});
						}
					}
				});
				// messageBuilder is cleared right after the callback is registered, so the commit
				// reads the field before it becomes null only if the callback runs synchronously.
				messageBuilder = null;
			}
		}
	}


	/**
	 * Body of onResume after tracking interception: logs the page entry, merges lastSentMessage
	 * into the list, requests contact details and clears unread messages.
	 */
	private void trackEnterPageInternal() {
		super.onResume();
	}


	static final void trackEnterPage(ChatActivity _this, JoinPoint joinPoint) {
		_this.trackEnterPageInternal();
		Tracker.EventBuilder builder =
			Tracker.builder().setEventKey("enterPage")
				   .putExtra("moduleid", _this.extractModuleId(_this.summaryInfo))
				   .setEventClass(_this.getClass());

		switch (_this.chatType) {
			case "SUC":
				builder.setEventName("suc").send();
				break;
			case "MUC":
				builder.setEventName("muc").send();
				break;
			default:
				break;
		}

		// lastSentMessage is static and shared across instances; single-chat messages are
		// deduplicated by contains, group messages are added without a check.
		if (lastSentMessage != null) {

			_this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

			if (lastSentMessage instanceof ConversationInfo) {
				ConversationInfo msg = (ConversationInfo) lastSentMessage;
				if (!_this.sucMessages.contains(msg)) {
					_this.chatAdapter.addItem((ListItem) msg);
					_this.sucMessages.add(msg);
				}
			} else if (lastSentMessage instanceof ImChatBase) {
				_this.chatAdapter.addItem((ListItem) (ImChatBase) lastSentMessage);
				_this.mucMessages.add((ImChatBase) lastSentMessage);
			}

			_this.chatAdapter.notifyDataSetChanged();
		}

		if (currentChatTarget != null && currentChatTarget.profile == null && currentChatTarget.jid != null) {
			// Contacts in the logged-in account's domain use event 1, others event 2; splitUserId
			// must return at least two parts.
			String[] jidAndRoot = StringUtils.splitUserId(currentChatTarget.jid);
			if (UserSession.getCurrent().getAccount() != null &&
				jidAndRoot[1].equals(CommonUtils.getAccountDomain(UserSession.getCurrent().getUserId()))) {
				IxrarelService.getInstance()
							  .forwardEvent((byte) 1, currentChatTarget.jid, false);
			} else {
				IxrarelService.getInstance()
							  .forwardEvent((byte) 2, currentChatTarget.jid, false);
			}
		}

		// Unread messages are cleared by chatJid for single chats and by roomId otherwise.
		if (_this.chatJid != null) {
			ChatDataManager.getInstance().getMessageStore().markRead("chat", _this.chatJid);
		} else {
			ChatDataManager.getInstance().getMessageStore().markRead("muc", _this.roomId);
		}
		if (!_this.isInitialized()) {
			_this.restoreConversationState();
		}
	}


    String draftText;


    // Leaving the screen stops voice playback and clears the adapter's playing file name, so no
    // clip keeps playing in the background.
    @Override
    protected void onPause() {
        super.onPause();

        stopVoicePlayback();
        if (chatAdapter != null) {

            chatAdapter.setFileName((String) null);
        }

        lastSentMessage = null;
        // A recording popup still showing at pause means a hold-to-record gesture was cut off; the
        // voice button is reset and recording stopped with no view.
        if (touchListener != null || clickListener != null) {
            if ((this.recordPopup != null) && (this.recordPopup.isShowing())) {
                initVoiceButton();
                stopRecording((View) null);
            }
        }
    }


    // Teardown of the chat screen: nearly every field is released and nulled so the destroyed
    // activity holds no views, drawables, adapters or lists.
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The page state is recorded before any field is cleared, while the state it reads is
        // still set.
        removeObserver(uiHandler);

        // When isInitialized() is false, the newest message is marked read and the conversation
        // state saved before the message lists are cleared below.
        if (!isInitialized()) {


            markLatestMessageRead();
            saveConversationState();
        }

        // The group flag is cleared only for group chats, and only while the service instance
        // exists.
        if (IxrarelService.getInstance() != null && "MUC".equals(chatType)) {
            IxrarelService.getInstance().clearGroupFlag(roomId);
        }

        Stack<Activity> stackList = UiConfig.stackManager.getStack();

        if (stackList != null) {

            // If this chat is the only activity left on the stack, closing it ends the app's
            // visible UI, so the exit state is set to 2 and the dialog is shown with no delay.
            if (stackList.size() == 1 && stackList.peek() instanceof ChatActivity) {
                AppState.reconnectMode = 2;
                showDialogDelayed(0, ConnectionState.pendingOp != 2);
            }

        }

        // currentChatTarget is static; nulling it stops later screens from seeing this chat as the
        // current target.
        currentChatTarget = null;

        if (chatAdapter != null) {
            chatAdapter.release();
            chatAdapter = null;
        }

        if (g_listview_chat != null) {
            g_listview_chat.release();
            g_listview_chat = null;
        }

        if (sucMessages != null) {
            sucMessages.clear();
            sucMessages = null;
        }

        if (mucMessages != null) {
            mucMessages.clear();
            mucMessages = null;
        }

        // cacheDir and cameraTempFile are static too, so they are reset here rather than left for
        // the next instance.
        cacheDir = null;

        cameraTempFile = null;

        blinkAnimation = null;
        if (extraItems != null) {
            extraItems.clear();
            extraItems = null;
        }

        if (emoticonAdapter != null) {
            emoticonAdapter.release();
            emoticonAdapter = null;
        }

        // The bound drawables and button backgrounds are recycled explicitly so their bitmaps are
        // not kept after the activity goes away.
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_add);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_send);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_voic_nor);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_voice_fouc);
        BitmapHelper.recycleBitmapAndDrawable(null, g_drawable_text);
        BitmapHelper.recycleView(recordPlayImg);

        BitmapHelper.recycleView(g_button_addOperate_btn);
        BitmapHelper.recycleView(g_button_oper);
        BitmapHelper.recycleView(g_button_return);
        BitmapHelper.recycleView(g_button_switchFaceKeyboard_btn);
        BitmapHelper.recycleView(g_button_voice);
        BitmapHelper.recycleView(g_button_fail);

        g_button_voice = null;

        if (g_textview_over != null) {
            g_textview_over.release();
            g_textview_over = null;
        }
        if (g_edittext != null) {
            g_edittext.release();
            g_edittext = null;
        }
        if (copyEditText != null) {
            copyEditText.release();
            copyEditText = null;
        }
        if (g_rl_toast != null) {
            g_rl_toast.removeAllViews();
            g_rl_toast = null;

        }
        if (g_textview_toast != null) {
            g_textview_toast.release();
            g_textview_toast = null;
        }
        if (g_textview_toname != null) {
            g_textview_toname.release();
            g_textview_toname = null;
        }
        g_textview_status = null;
        if (g_textview_lastMSG != null) {
            g_textview_lastMSG.release();
            g_textview_lastMSG = null;
        }
        UiConfig.dialogFactory.dismissDialog(confirmDialog2);
        confirmDialog2 = null;
        UiConfig.dialogFactory.dismissDialog(mediaTask);
        mediaTask = null;

        stopVoicePlayback();
        g_textview_name = null;
        g_view_bottom = null;
        mucInfo = null;
        draftCache = null;
        popupWindow = null;
        popupView = null;
        if (bottomViewAdapter != null) {
            bottomViewAdapter.recycle();
            bottomViewAdapter = null;
        }
        emojiGrid = null;

        if (mBottomViewStub != null) {
            mBottomViewStub = null;
        }
        if (g_hs_bottom_faceLayout != null) {
            g_hs_bottom_faceLayout.removeAllViews();
            g_hs_bottom_faceLayout = null;
        }
        bottomTextAndRecordRowView = null;
        bottomVoiceRowView = null;
        messageComparator = null;

        lastSentMessage = null;
        audioFile = null;
        recordPopup = null;
        menuView = null;
        recordPlayImg = null;
        recordVoicePlayProBar = null;
        recordVoiceTimeText = null;
        menuTitleView = null;
        inflater = null;
        mediaTask = null;
        touchListener = null;
        clickListener = null;
        moreGrid = null;
        if (gridAdapter != null) {
            gridAdapter.recycle();
            gridAdapter = null;
        }
        finished = false;
        // Unregistering from the event bus and dropping all pending handler messages keeps delayed
        // work, such as the 300 ms face runnable, from running on a destroyed activity.
        PatchApplication.getInstance().getEventBus().unregister(this);
        handler4.removeCallbacksAndMessages(null);
        AppState.removeActivity(this);
        PhotoChoiceManager.getInstance().clearListener();

        // The receiver is unregistered only if one was created; unregistering one that was never
        // registered would throw.
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(networkReceiver);
        }
        summaryInfo = null;

        cacheHolder = null;
    }


    public BaseActivity getChatBase() {
        return this;
    }


    public BaseActivity getChatHost() {
        return this;
    }


    @Override
    public void onBeforeLayout() {
    }


    @Override
    public void onBackPressed() {
        // The back key first collapses an open emoji or bottom panel to mode 0, then saves the
        // draft before leaving, so the draft is kept whichever panel was showing.
        int faceVisibility = g_hs_bottom_faceLayout.getVisibility();
        if (faceVisibility == View.VISIBLE || this.bottomViewShown) {
            switchBottomMode((byte) 0);
        }
        saveDraft();
        if (pendingAction != null) {


            exitChat();
        } else {
            exitChat();
        }
    }


    // Finishes the activities tracked by AppState, then this one; when opened from a notification,
    // a 0 is first posted under "BUNISESS_TYPE" if the netdisk event bus exists.
    public void exitChat() {
        AppState.finishActivities(this);

        if (fromNotification) {
            if (NetdiskEventPoster.eventBus != null) {
                NetdiskEventPoster.eventBus.post(Integer.valueOf(0), "BUNISESS_TYPE");
            }
            finish();
        } else {
            finish();
        }
    }


    /**
     * Records briefly into a throwaway file to check that the microphone can be used; if
     * recording cannot start, the user is asked to grant the audio permission.
     */
    private void startVoiceRecording() {
        // Probe only: the recorder writes to a throwaway "promise.amr" under AppUtils.baseDir, and
        // the file is deleted on both success and failure, so nothing from this probe is ever
        // sent.
        rx.Observable.create(new rx.Observable.OnSubscribe<MediaRecorder>() {
            {
                // The condition is always false, so this block never prints; it only makes the
                // inner class reference Hack.
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void call(rx.Subscriber<? super MediaRecorder> subscriber) {
                // The order setAudioSource, setOutputFormat, setAudioEncoder, setOutputFile,
                // prepare, start is the order MediaRecorder requires; calling them in another
                // order throws IllegalStateException.
                MediaRecorder mediaRecorder = new MediaRecorder();
                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mediaRecorder.setOutputFile(AppUtils.baseDir + "/promise.amr");
                // Both a failed prepare (IOException) and a failed start (IllegalStateException)
                // go to onError, so no recorder reaches onNext unless it is actually recording.
                try {
                    mediaRecorder.prepare();
                    mediaRecorder.start();
                    subscriber.onNext(mediaRecorder);
                } catch (IllegalStateException | IOException e) {
                    mediaRecorder.release();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer<MediaRecorder>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The probe file is removed before deciding on the dialog, so a partial file never
                // lingers after a failure.
                StringUtils.deleteFile(AppUtils.baseDir + "/promise.amr");
                String message = e.getMessage();
                // Only errors whose message mentions "start" lead to the permission dialog; a null
                // or empty message, or any other failure, is dropped silently.
                if (!TextUtils.isEmpty(message) && message.contains("start")) {
                    showAudioPromiseDialog();
                }
            }

            @Override
            public void onNext(MediaRecorder mediaRecorder) {
                // A successful start means the microphone is usable, so the recorder is stopped
                // and released at once.
                stopRecording(mediaRecorder);
            }

            public void stopRecording(MediaRecorder mediaRecorder) {
                // stop, reset, release must run in this order; after release the recorder cannot
                // be used again, and the probe file is deleted last.
                mediaRecorder.stop();
                mediaRecorder.reset();
                mediaRecorder.release();
                StringUtils.deleteFile(AppUtils.baseDir + "/promise.amr");
            }
        });
    }


    // Both buttons dismiss the dialog and reset the bottom area to mode 0 and row 0 and scroll to
    // the end; only confirm also opens the system settings screen.
    public void showAudioPromiseDialog() {
        final ConfirmDialog dialog = UiConfig.ActionSheetController.createTipDialog(this,
                getResources().getString(R.string.IDS_AUDIO_PROMISE_CONTENT));
        dialog.setOkListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switchBottomMode((byte) 0);
                setStyle((byte) 0);
                scrollToBottom(true);
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switchBottomMode((byte) 0);
                setStyle((byte) 0);
                scrollToBottom(true);
            }
        });
        dialog.setOkText(R.string.IDS_AUDIO_PROMISE_SET);
        dialog.setCancelText(R.string.IDS_AUDIO_PROMISE_CANCLE);
        dialog.show();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // The back button sends a "clickBack" event named "suc" or "muc" by chat type; other
            // chat types send nothing.
            case R.id.title_button_return:
                Tracker.EventBuilder builder = Tracker.builder().setEventKey("clickBack")
                        .putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass());
                switch (chatType) {
                    case "SUC":
                        builder.setEventName("suc").send();
                        break;
                    case "MUC":
                        builder.setEventName("muc").send();
                        break;
                    default:
                        break;
                }
                // With a pending action the chat closes at once without saving the draft;
                // otherwise a first press only closes an open panel and a later press saves the
                // draft and leaves.
                if (pendingAction != null) {


                    exitChat();
                } else {
                    int faceVisibility = g_hs_bottom_faceLayout.getVisibility();
                    if (faceVisibility == View.VISIBLE || this.bottomViewShown) {
                        switchBottomMode((byte) 0);
                    } else {
                        saveDraft();
                        exitChat();
                    }
                }
                break;
            case R.id.title_textview_name:
                g_listview_chat.setSelection(0);
                break;

            // Opens the contact card for one-to-one chats (with the JID) or the group card for
            // group chats (with the room id), after logging the matching analytics and tracker
            // events.
            case R.id.title_button_oper:

                if (chatType.equals("SUC")) {

                    StatAgent.report((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "chat")
                            .put("event_id", "chat_info_suc")
                            .put("event_entrance", "title_btn")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    intent = new Intent(this, ChatSucVcardActivity.class);
                    intent.putExtra("JID", chatJid);
                    Tracker.builder().setEventName("suc").setEventKey("clickPerInfo").putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass()).send();
                } else {

                    StatAgent.report((byte) 8, new EventParams()
                            .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("product_tag", "chat")
                            .put("event_id", "chat_info_muc")
                            .put("event_entrance", "title_btn")
                            .put("action_tag", "click")
                            .put("event_param1", AppState.tabName)
                            .put("event_param2", null)
                            .put("event_param3", null)
                            .put("event_param_other", null));
                    intent = new Intent(this, ChatMucVcardActivity.class);
                    intent.putExtra("ROOMID", roomId);
                    Tracker.builder().setEventName("muc").setEventKey("clickPerInfo").putExtra("moduleid", extractModuleId(summaryInfo)).setEventClass(getClass()).send();
                }
                this.startActivity(intent);
                break;


            // emojiShown decides the direction: when false, the microphone probe runs, the
            // keyboard hides and the bottom area switches to mode 3 and row 1; when true, it
            // returns to text input with the keyboard raised.
            case R.id.chat_button_add_operate:
                if (!emojiShown) {
                    startVoiceRecording();
                    CommonUtils.hideKeyboard((Activity) this);
                    switchBottomMode((byte) 3);
                    setStyle((byte) 1);
                    emojiShown = true;
                } else {
                    emojiShown = false;
                    switchBottomMode((byte) 0);
                    setStyle((byte) 0);
                    g_edittext.requestFocus();
                    reportInputBarClick();
                    CommonUtils.toggleKeyboard(g_edittext);
                    scrollToBottom(true);
                }
                break;


            case R.id.chat_button_switch_voice_text_send:
                // Text that is non-blank after trimming is sent; an empty or whitespace-only field
                // instead toggles the bottom panel, so "   " never goes out as a message.
                if (g_edittext.getText() != null && !"".equals(g_edittext.getText().toString().trim())) {
                    sendText();
                } else if (this.bottomViewShown) {
                    switchBottomMode((byte) 0);
                    g_edittext.requestFocus();
                    reportInputBarClick();
                    CommonUtils.toggleKeyboard(g_edittext);
                    scrollToBottom(true);
                } else {
                    CommonUtils.hideKeyboard((Activity) this);
                    showBottomPanel();
                    switchBottomMode((byte) 1);
                    bottomViewAdapter.buildItems();

                    resizeGrid();
                }
                break;
            case R.id.chat_button_face_and_keyboard:

                // The face panel is shown 300 ms later, after the keyboard has been asked to hide,
                // so the two do not occupy the screen at the same time.
                CommonUtils.hideKeyboard((Activity) this);
                chatRunnable.setAction(1);

                reportInputBarClick();

                handler4.postDelayed(chatRunnable, 300L);
                break;
            // Cancelling a recorded clip stops its playback if the progress bar is showing,
            // deletes the clip's file and returns to row 1.
            case R.id.chat_button_voice_cancel:
                if (UiConfig.enabled && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                    stopVoicePlayback();
                }
                if (currentVoiceItem != null) {
                    AppUtils.deleteFile(currentVoiceItem.name);
                }

                currentVoiceItem = null;
                setStyle((byte) 1);
                break;
            case R.id.chat_button_voice_send:

                // The clip is sent before playback is stopped and the item cleared, since
                // sendVoiceFile needs currentVoiceItem.
                sendVoiceFile(this.currentVoiceItem);
                setStyle((byte) 1);
                stopVoicePlayback();
                currentVoiceItem = null;
                break;
            case com.ui.worklog.R.id.voice_layout:

                // Tapping the clip toggles playback: stop while the progress bar is visible,
                // otherwise play and close the panel; with no clip it just returns to row 1.
                if (currentVoiceItem != null) {
                    if (UiConfig.enabled && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                        stopVoicePlayback();
                    } else {
                        playVoiceFile(currentVoiceItem.name);
                        switchBottomMode((byte) 0);
                    }
                } else {
                    setStyle((byte) 1);
                }
                break;

            case R.id.chat_btn_roomlist_fail:
                // Pausing tasks and hiding the retry button happen only while AppUtils.stage is
                // not 2.
                if (AppUtils.stage != 2) {
                    IxrarelService.getInstance().pauseTasks();
                    g_button_fail.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    // Returns null unless the target is ready or the screen is not initialized; one-to-one chats
    // use the target's title, groups the room id.
    @Override
    public String getPageTag() {
        String title = null;
        if (isTargetReady() || !isInitialized()) {
            if (chatType.equals("SUC")) {
                if (currentChatTarget != null) {
                    title = currentChatTarget.title;
                }
            } else {
                title = roomId;
            }
        }
        return title;
    }


    // Opens image review for sending; the static camera file references are cleared first, and the
    // result comes back under request code 4 with the chat type and target id in a CanvasParams.
    public void openImageReview(String[] imagePaths, boolean isProviderPath) {
        cacheDir = null;
        cameraTempFile = null;
        Intent intent = new Intent(this, ImageReView.class);
        CanvasParams param = new CanvasParams();
        if (chatType.equals("SUC")) {
            param.chatType = "SUC";
            param.chatGuid = currentChatTarget.title;
        } else {
            param.chatType = "MUC";
            param.chatGuid = roomId;
        }
        param.action = "REVIEW_SEND";
        param.paths = imagePaths;
        intent.putExtra("GUID", param);
        intent.putExtra("PROVIDER_PATH", isProviderPath);
        intent.putExtra("IS_CAMERA", isCamera);
        lastSentMessage = null;
        startActivityForResult(intent, 4);
    }

	public static File cacheFile;

	private ConfirmDialog noticeDialog = null;

	private boolean voiceInputShown = false;


	/**
	 * Toggles playback. Tapping the message that is already playing stops it; any other message
	 * stops the current clip and starts this one. Any exception is only printed, so a failed start
	 * leaves no message for the user.
	 */
	public void playVoiceMessage(ChatMessageBase message, byte type) {
		try {
			String openfileName = chatAdapter.getFileName();

			// stop to play
			if (mediaPlayer != null && mediaPlayer.isPlaying() && openfileName != null && message.key.equals(openfileName)) {
				stopVoicePlayback();
				chatAdapter.setFileName(null);
			}
			// play another file
			else {
				ImContactDetail contact = message.handler.detail;

				File f = new File(contact.name);
				// A missing local file only shows a notice and leaves the current playback
				// running.
				if (f.exists()) {
					// For a single chat the service gets the peer title and type 1; for any other
					// chat type it gets roomId and type 2.
					if (chatType.equals("SUC")) {
						IxrarelService.getInstance().onFileSendFinished((byte) 1,
								currentChatTarget.title,
								message);
					}
					else {
						IxrarelService.getInstance().onFileSendFinished((byte) 2,
								roomId,
								message);
					}
					Uri uri = Uri.fromFile(f);
					// Releases the earlier player before a new one is created, so only one
					// MediaPlayer is held at a time.
					stopVoicePlayback();

					mediaPlayer = MediaPlayer
							.create(ChatActivity.this, uri);
					// Set before start so the adapter can mark this row as playing while the clip
					// runs.
					chatAdapter.setFileName(message.key);
					// The flag is true while a clip plays; stopVoicePlayback sets it back to
					// false.
					UiConfig.enabled = true;
					mediaPlayer.start();

					// On completion the player is released and the adapter mark is cleared, so the
					// next tap on this row plays it again.
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									stopVoicePlayback();
									chatAdapter.setFileName(null);
								}
							});
				}
				else {
					showMessage(R.string.IDS_CHAT_00043);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Stops playback only when the given message is the one playing. An empty adapter file name
	 * means nothing is playing.
	 */
	private void stopVoiceIfMatches(ChatMessageBase message) {
		if (chatAdapter != null) {
			String fileName = chatAdapter.getFileName();
			if (!TextUtils.isEmpty(fileName) && fileName.equals(message.key)) {
				stopVoicePlayback();
				chatAdapter.setFileName(null);
			}
		}
	}


	/**
	 * Safe to call repeatedly. After the first call mediaPlayer is null, so later calls do
	 * nothing.
	 */
	public void stopVoicePlayback() {
		if (mediaPlayer != null) {
			// stop() is called only while playing. The player is released and nulled either way,
			// so callers can treat a null player as idle.
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			UiConfig.enabled = false;
			mediaPlayer.release();
			mediaPlayer = null;

			// The play icon comes back only when the progress bar is showing, that is, only for
			// recorder preview playback.
			if (recordVoicePlayProBar != null && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
				findViewById(R.id.voice_play_img).setVisibility(View.VISIBLE);
				findViewById(R.id.voice_playing_bar).setVisibility(View.GONE);
			}
		}
	}


	/**
	 * Plays a recorded file in the recorder preview. If the file is missing, the bottom row
	 * switches to style 1 and nothing plays.
	 */
	public void playVoiceFile(String oldRecordFileName) {

		File f = new File(oldRecordFileName);
		if (!f.exists()) {
			setStyle((byte) 1);
			return;
		}
		// stop to play
		stopVoicePlayback();
		// Also clears the adapter mark, so no chat row stays shown as playing during the preview.
		chatAdapter.setFileName(null);

		Uri uri = Uri.fromFile(f);

		// Looks the views up again if binding left them null, because both are used
		// unconditionally below.
		if (recordPlayImg == null || recordVoicePlayProBar == null) {
			recordPlayImg = (ImageView) findViewById(R.id.voice_play_img);
			recordVoicePlayProBar = (ProgressBar) findViewById(R.id.voice_playing_bar);
		}
		recordPlayImg.setVisibility(View.GONE);
		recordVoicePlayProBar.setVisibility(View.VISIBLE);
		mediaPlayer = MediaPlayer.create(ChatActivity.this, uri);
		UiConfig.enabled = true;
		mediaPlayer.start();

		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					// Restores the play icon after the clip ends; stopVoicePlayback restores it
					// only while the bar is visible.
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopVoicePlayback();
						recordPlayImg.setVisibility(View.VISIBLE);
						recordVoicePlayProBar.setVisibility(View.GONE);
					}
				});
		return;
	}


	/**
	 * Shows the recorder panel and hides the face panel and the stub panel, so only one bottom
	 * panel is visible.
	 */
	void showVoiceInput() {
		voiceInputShown = true;
		g_hs_bottom_recorderLayout.setVisibility(View.VISIBLE);
		mBottomViewStub.setVisibility(View.GONE);
		bottomViewShown = false;
		g_hs_bottom_faceLayout.setVisibility(View.GONE);
		// Resets the recorder so an earlier, unfinished recording state is not shown.
		imRecorderView.resetView();

		setAddButtonIcon(false);
		g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
		g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add);

		setStyle((byte) 0);
		scrollToBottom(true);
		StatAgent.report((byte) 8,
				new EventParams()
						.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
						.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
						.put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat")
						.put("event_id", "voice").put("event_entrance", "input_bar")
						.put("action_tag", "click").put("event_param1", AppState.tabName)
						.put("event_param2", null).put("event_param3", null)
						.put("event_param_other", null));
	}


	/**
	 * Mode 1 is the add panel, 2 the face panel, 3 an audio permission request, and any other
	 * value closes every bottom panel.
	 */
	private void switchBottomMode(byte targetMode) {
		// The flag is cleared before the destroyed check, so it is false even when the activity is
		// already gone.
		voiceInputShown = false;
		if (destroyed) {
			return;
		}
		switch (targetMode) {
			case 1:
				g_hs_bottom_recorderLayout.setVisibility(View.GONE);
				g_hs_bottom_faceLayout.setVisibility(View.GONE);
				g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
				g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add_keyboard);
				setAddButtonIcon(true);
				setStyle((byte) 0);
				scrollToBottom(true);
				StatAgent.report((byte) 8,
						new EventParams()
								.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat")
								.put("event_id", "plus").put("event_entrance", "input_bar")
								.put("action_tag", "click").put("event_param1", AppState.tabName)
								.put("event_param2", null).put("event_param3", null)
								.put("event_param_other", null));
				break;
			case 2:
				// Refreshes the face panel before it becomes visible.
				emojiHelper.refresh();
				g_hs_bottom_recorderLayout.setVisibility(View.GONE);
				mBottomViewStub.setVisibility(View.GONE);
				bottomViewShown = false;
				g_hs_bottom_faceLayout.setVisibility(View.VISIBLE);
				setAddButtonIcon(true);
				g_button_switchFaceKeyboard_btn.setBackgroundDrawable(g_drawable_text);
				g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add);

				// Returns to the text row only if the voice button was showing, so the face panel
				// always pairs with the edit text.
				if (g_button_voice.getVisibility() == View.VISIBLE) {
					setStyle((byte) 0);
				}
				g_edittext.requestFocus();
				reportInputBarClick();
				scrollToBottom(true);
				StatAgent.report((byte) 8,
						new EventParams()
								.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat")
								.put("event_id", "face").put("event_entrance", "input_bar")
								.put("action_tag", "click").put("event_param1", AppState.tabName)
								.put("event_param2", null).put("event_param3", null)
								.put("event_param_other", null));
				break;
			case 3:
				// Mode 3 changes no views here; it only requests the audio permission.
				ChatPermissionHelper.c(this);
				break;
			default:
				mBottomViewStub.setVisibility(View.GONE);
				bottomViewShown = false;
				g_hs_bottom_faceLayout.setVisibility(View.GONE);
				g_hs_bottom_recorderLayout.setVisibility(View.GONE);
				setAddButtonIcon(true);
				g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
				g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add);
				// Closing every panel hides the send button whatever the edit text holds.
				setSendButtonVisible(false);
				setStyle((byte) 0);
				break;
		}

	}


	@Override
	public void setStyle(byte style) {
		if (null == bottomTextAndRecordRowView || null == bottomVoiceRowView) {
			return;
		}
		switch (style) {
			case 1:
				bottomTextAndRecordRowView.setVisibility(View.VISIBLE);
				bottomVoiceRowView.setVisibility(View.GONE);
				g_button_voice.setVisibility(View.GONE);
				g_edittext.setVisibility(View.VISIBLE);
				// The send button shows only for non-blank text; "  " trims to empty and keeps the
				// add button instead.
				if (g_edittext.getText() != null) {
					if (!"".equals(g_edittext.getText().toString().trim())) {
						setSendButtonVisible(true);
					}
					else {
						setSendButtonVisible(false);
					}
				}
				else {
					setSendButtonVisible(false);
				}
				break;
			case 2:
				bottomTextAndRecordRowView.setVisibility(View.GONE);
				bottomVoiceRowView.setVisibility(View.VISIBLE);
				break;
			default:
				bottomTextAndRecordRowView.setVisibility(View.VISIBLE);
				bottomVoiceRowView.setVisibility(View.GONE);
				g_button_voice.setVisibility(View.GONE);
				g_edittext.setVisibility(View.VISIBLE);
				if (g_edittext.getText() != null) {
					if (!"".equals(g_edittext.getText().toString().trim())) {
						setSendButtonVisible(true);
					}
					else {
						setSendButtonVisible(false);
					}
				}
				else {
					setSendButtonVisible(false);
				}
				break;
		}
	}


	/**
	 * The "GUID" extra must hold a CanvasParams. Without it the cast or the field read fails.
	 */
	private List<PhotoItem> readPhotoChoices(Intent data) {
		CanvasParams params = (CanvasParams) data.getSerializableExtra("GUID");
		return params.photoList;
	}


	/**
	 * Returns null for a null or empty list. It returns an empty list when no item is selected or
	 * no message could be built. Selection order is kept.
	 */
	private List<Object> toMessageObjects(List<PhotoItem> selPhotoLst) {
		List<Object> rets = null;
		if (selPhotoLst != null && selPhotoLst.size() != 0) {
			rets = new ArrayList<>();
			int num = selPhotoLst.size();
			for (int i = 0; i < num; i++) {
				if (selPhotoLst.get(i).isSelect()) {
					Object curObj = buildPhotoMessage(selPhotoLst.get(i), selPhotoLst.get(i).isOriginal());
					if (curObj != null) {
						rets.add(curObj);
					}
				}
			}
		}
		return rets;
	}


	/**
	 * Returns null when the send path is null or empty, or the file does not exist.
	 */
	private Object buildPhotoMessage(PhotoItem photoObj, boolean isOriginal) {
		Object ret = null;

		if (photoObj == null || photoObj.getSendPath() == null || "".equals(photoObj.getSendPath())) {
			return ret;
		}
		File imageFile = new File(photoObj.getSendPath());

		if (imageFile.exists()) {
			ImContactDetail contactBean = new ImContactDetail();

			if (!imageFile.exists()) {
				if (handler4 != null) {
					handler4.sendMessage(handler4.obtainMessage(ChatHandler2.SHOW_MSG, getString(R.string.IDS_CHAT_00049)));
				}
			}
			else {
				contactBean.jid = imageFile.getName();
				contactBean.name = imageFile.getPath();
				// The file length goes in createTime and the last-modified time in updateTime.
				contactBean.createTime = imageFile.length();
				contactBean.updateTime = imageFile.lastModified();
				ret = sendFileMessage(contactBean, null, isOriginal);
			}
		}

		return ret;
	}


	/**
	 * Creates a file message for the current chat and hands it to the service.
	 *
	 * @param fileLocalFile file info
	 * @return the new message, or null if none was sent
	 */
	private Object sendFileMessage(ImContactDetail fileLocalFile, final String rGUID, boolean isOriginal) {

		Object newMessage = null;
		fileLocalFile.email = StringUtils.getMimeType(fileLocalFile.name);
		// Proceeds when the MIME type is known or handler4 is null. Otherwise the user gets a
		// notice and null is returned.
		if (fileLocalFile.email != null && !fileLocalFile.email.equals("") || handler4 == null) {
			if ("SUC".equals(chatType)) {
				ConversationInfo curSingleChat = new ConversationInfo();

				if (currentChatTarget == null) {
					return null;
				}

				curSingleChat.sourceUrl = currentChatTarget.title;
				curSingleChat.targetUrl = curSingleChat.name = currentChatTarget.name; // name: as a text's (the messages tab's row title)
				curSingleChat.mode = 3;
				curSingleChat.expiry = DateUtils2.nowMillis();
				// lastActive adds AppUtils.timestamp to the local clock, for example 1000 + 50 =
				// 1050. chatId is idPrefix followed by that number.
				curSingleChat.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
				curSingleChat.chatId = AppState.mmPrefix + curSingleChat.lastActive;
				// 2 marks an original-size image, 1 any other.
				curSingleChat.turn = isOriginal ? 2 : 1;
				curSingleChat.roomName = CommonUtils.getChannelCode();

				if (sucMessages == null) {
					return null;
				}
				// A single-chat message is posted to handler4 (what 100123) only if an equal one
				// is not already listed; the message is still returned and sent.
				if (!sucMessages.contains(curSingleChat)) {
					Message msg = Message.obtain(handler4, ChatHandler2.RESP_SENDMSG2);
					msg.obj = curSingleChat;
					msg.sendToTarget();
				}
				newMessage = curSingleChat;
			}
			else {
				ImChatBase curMucChatBase = new ImChatBase();

				curMucChatBase.title = roomId;

				if (ChatDataManager.getInstance() == null || UserSession.getInstance().getCurrentUser() == null) {
					return null;
				}
				curMucChatBase.recordKey = UserSession.getInstance().getCurrentUser().userId;

				curMucChatBase.sourceUrl = UserSession.getInstance().getUserId();
				curMucChatBase.targetUrl = UserSession.getInstance().getCurrentUser().userName;
				curMucChatBase.mode = 3;
				curMucChatBase.expiry = DateUtils2.nowMillis();
				curMucChatBase.time = curMucChatBase.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
				curMucChatBase.turn = isOriginal ? 2 : 1;
				curMucChatBase.roomName = CommonUtils.getChannelCode();

				if (mucMessages == null) {
					return null;
				}

				// A group message is added to mucMessages directly, unlike the single-chat path,
				// which goes through the handler.
				mucMessages.add(curMucChatBase);

				newMessage = curMucChatBase;
			}
			// The message is already recorded locally before this check, so a null service returns
			// null without removing it.
			if (IxrarelService.getInstance() == null) {
				return null;
			}
			if (newMessage instanceof ImChatBase) {
				IxrarelService.getInstance()
						.sendGroupChatMessage(rGUID, (ImChatBase) newMessage, fileLocalFile, (byte) 2);
				StatAgent.report((byte) 6,
						new EventParams()
								.put("aid", String.valueOf(PersonAccountCache.getAccountId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("cid",
										CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("event_stamp", StatAgent.getTimestamp()).put("chat_type", "muc")
								.put("chat_id", roomId).put("chat_cid", null)
								.put("event_stamp", StatAgent.getTimestamp()).put("msg_type", "send_image"));
			}
			if (newMessage instanceof ConversationInfo) {
				IxrarelService.getInstance()
						.sendSingleChatMessage(rGUID, (ConversationInfo) newMessage, fileLocalFile, (byte) 2);
				StatAgent.report((byte) 6,
						new EventParams()
								.put("aid", String.valueOf(PersonAccountCache.getAccountId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("cid",
										CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("event_stamp", StatAgent.getTimestamp()).put("chat_type", "suc")
								.put("chat_id",
										CommonUtils.getAccountUserId(
												UserSession.getInstance().getUserId()))
								.put("chat_cid",
										CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("event_stamp", StatAgent.getTimestamp()).put("msg_type", "send_image"));
			}
			return newMessage;
		}
		else {
			handler4.sendMessage(handler4.obtainMessage(ChatHandler2.SHOW_MSG, getString(R.string.IDS_CHAT_00049)));
			return newMessage;
		}
	}


	/**
	 * Adds a single-chat message only once. A group message always reaches the adapter, but
	 * mucMessages adds it only once.
	 */
	public void appendMessage(Object message) {
		// Normal transcript mode scrolls to new rows only when the list already shows the bottom.
		g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		if (message instanceof ConversationInfo) {
			ConversationInfo tmp = (ConversationInfo) message;
			if (!sucMessages.contains(tmp)) {
				chatAdapter.addItem(tmp);
				sucMessages.add(tmp);
			}
		}
		else if (message instanceof ImChatBase) {
			chatAdapter.addItem((ImChatBase) message);
			if (!mucMessages.contains(message)) {
				mucMessages.add((ImChatBase) message);
			}
		}
		// Posted so the selection runs after the adapter change is laid out; count - 1 is the
		// newly added last row.
		g_listview_chat.post(new Runnable() {
			@Override
			public void run() {
				g_listview_chat.requestFocusFromTouch();
				g_listview_chat.setSelection(chatAdapter.getCount() - 1);
			}
		});
		refreshMessages();
	}


	/**
	 * Clears both listeners first so the voice button carries only the touch listener. One
	 * VoiceTouchListener is reused across calls.
	 */
	private void initVoiceButton() {
		g_button_voice.setOnTouchListener(null);
		g_button_voice.setOnClickListener(null);
		if (touchListener == null) {
			touchListener = new VoiceTouchListener();
		}
		g_button_voice.setOnTouchListener(touchListener);
		g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
		g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
	}


	/**
	 * @param from   sender
	 * @param body   text body
	 * @param show   show or not
	 * @param style  how the message body is shown
	 * @param msgKey key of the shown message
	 */
	private void showLastMessage(String from, String body, boolean show, int style, String msgKey) {
		// Style picks the text: 0 shows the body, 1 shows the body formatted, and 2, 3, 4, 6 and 7
		// show fixed strings. Any other style makes the bar visible but keeps its old text.
		if (g_textview_lastMSG != null) {
			String fromDeal = from + ":";
			if (!show) {
				g_textview_lastMSG.setVisibility(View.GONE);
				lastMessageKey = null;
				return;
			}

			// The key is kept so clearLastMessageIfMatch can hide the bar when that message goes
			// away.
			lastMessageKey = msgKey;
			// show
			g_textview_lastMSG.setVisibility(View.VISIBLE);
			switch (style) {
				case 0:
					g_textview_lastMSG.setText(fromDeal + body);
					break;
				case 3:
					g_textview_lastMSG.setText(fromDeal + getResources().getString(R.string.IDS_MESSAGE_00069));
					break;
				case 6:
					g_textview_lastMSG.setText(fromDeal + getResources().getString(R.string.IDS_MESSAGE_00076));
					break;
				case 4:
					g_textview_lastMSG.setText(fromDeal + getResources().getString(R.string.IDS_MESSAGE_00070));
					break;
				case 7:
					g_textview_lastMSG.setText(fromDeal + getResources().getString(R.string.IDS_MESSAGE_00071));
					break;
				case 2:
					g_textview_lastMSG.setText(fromDeal + getResources().getString(R.string.IDS_MESSAGE_00077));
					break;
				case 1:
					// body
					g_textview_lastMSG.setFormattedText(fromDeal + body, true, false);
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Reloads only once per set initialized flag, which is reset at the end. For a group chat, the
	 * list is cleared and reloaded only when the service does not handle mucInfo.
	 */
	private void refreshMessages() {
		if (isInitialized()) {
			if ("SUC".equals(chatType)) {
				sucMessages.clear();
				sendSucCard(chatJid);
			}
			else if (!IxrarelService.getInstance().handleOperation(mucInfo)) {
				mucMessages.clear();
				loadHistory();
			}
			setInitialized(false);
		}
	}


	/**
	 * An empty id, or one that differs from the shown message, leaves the bar as it is.
	 */
	private void clearLastMessageIfMatch(String messageId) {
		if (TextUtils.isEmpty(messageId) || !messageId.equals(lastMessageKey)) {
			return;
		}
		g_textview_lastMSG.setVisibility(View.GONE);
		lastMessageKey = null;
	}


	/**
	 * true shows the voice icon and false the text icon.
	 */
	private void setAddButtonIcon(boolean b) {
		if (b) {
			g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
		}
		else {
			g_button_addOperate_btn.setBackgroundDrawable(g_drawable_text);
		}
	}


	/**
	 * INVISIBLE keeps the layout slot, so switching between send and add does not shift the row.
	 */
	private void setSendButtonVisible(boolean b) {
		if (b) {
			g_button_switchVoiceTextSend_btn.setVisibility(View.VISIBLE);
			g_button_switchVoiceTextAdd_btn.setVisibility(View.INVISIBLE);
		}
		else {
			g_button_switchVoiceTextSend_btn.setVisibility(View.INVISIBLE);
			g_button_switchVoiceTextAdd_btn.setVisibility(View.VISIBLE);
		}
	}


    public static MessageBase chatTarget;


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
                if (CommonUtils.isStorageLow(5)) {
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
                        setStyle((byte) 0);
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
                    setStyle((byte) 0);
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
                    if (UserSession.getInstance().getCurrentUser() != null && UserSession.getInstance().getCurrentUser().loginMode == 0) {
                        setStatusVisibility(View.GONE);
                    } else {
                        setStatusVisibility(View.VISIBLE);
                        updateStatusText(entry);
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
                        setStyle((byte) 0);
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
            if (apply.jid.equals(chatTarget.title)) {
                // Only status 2 restores the input bar; other apply statuses are ignored.
                switch (apply.state) {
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

        @Override
        public void onEvent2(WeakActivityListener target, Object obj) {
            // set when an updated message is not yet in the list
            int notFound = 0;
            Message message = (Message) obj;
            switch (message.what) {
                // Requests the next history page. pageIndex is incremented before the request, so
                // HistoryMessageRetrieveSession receives the new page number. Only the SUC path
                // sets isLoading; case 227 or 241 clears it.
                case 7: {
                    ChatActivity.this.pageIndex++;
                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.g_listview_chat.setRefresh(true);
                        if ("MUC".equals(ChatActivity.this.chatType)) {
                            IxrarelService.getInstance().retryOperation(ChatActivity.this.mucInfo);
                        } else if ("SUC".equals(ChatActivity.this.chatType)) {
                            IxrarelService.getInstance().sendMessage(ChatActivity.this.chatJid, null, 0,
                                    new HistoryMessageRetrieveSession(ChatActivity.this.pageIndex, 0L, 0, null));
                            ChatActivity.this.isLoading = true;
                        }

                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }

                    ChatActivity.this.networkStatusInfo.setVisibility(View.GONE);
                    break;
                }
                case 8: {
                    // Entered only when currentChatTarget is non-null and the contact in the
                    // payload has the same title. This stops an update for some other contact from
                    // replacing the header.
                    if (ChatActivity.this.chatType.equals("SUC")) {
                        ChatActivity.this.setStatusVisibility(0);
                        ChatActivity.this.updateChatTitle(ChatActivity.currentChatTarget);
                    }
                    break;
                }
                case 25: {
                    if (ChatActivity.this.chatType.equals("SUC")) {
                        MessageBase contact = (MessageBase) message.obj;
                        if (ChatActivity.currentChatTarget != null && contact.title != null
                                && UserSession.getInstance().getAccount() != null
                                && contact.title.equals(ChatActivity.currentChatTarget.title)
                                && UserSession.getInstance().getCurrentUser().loginMode != 0) {
                            ChatActivity.this.setStatusVisibility(0);
                            ChatActivity.this.updateChatTitle(contact);
                        }
                    }
                    break;
                }
                case 32: {
                    // Non-zero arg1 or arg2 is treated as failure and ignored.
                    if (message.arg1 == 0 && message.arg2 == 0 && message.obj != null) {
                        OrgTreeNode group = (OrgTreeNode) message.obj;
                        ChatActivity.this.chatType = "MUC";
                        // Once a room is already bound, only a group with the same title reloads
                        // it, and the message list is left alone. A different group is ignored.
                        if (ChatActivity.this.roomId != null) {
                            if (group.title.equals(ChatActivity.this.roomId)) {
                                ChatActivity.this.loadMucRoom(group.title);
                            }
                            break;
                        }
                        // This is the first binding of a room. The adapter gets a fresh empty list
                        // before loading so it never shows stale items.
                        ChatActivity.this.roomId = group.title;
                        if (ChatActivity.this.chatAdapter != null) {
                            ChatActivity.this.mucMessages = new ArrayList<ImChatBase>();
                            ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                        }
                        ChatActivity.this.loadMucRoom(ChatActivity.this.roomId);
                    }
                    break;
                }
                case 34: {
                    // Reads the "data" extra without a null check, so the sender must always set
                    // it for this event.
                    if (message.obj != null && ChatActivity.this.mucInfo != null
                            && message.getData().getString("data").equals(ChatActivity.this.roomId)) {
                        if (ChatActivity.this.mucInfo.visible) {
                            MemberEvent event = (MemberEvent) message.obj;
                            // Action 1 from another member adds a local tip row. An event about
                            // the logged-in user adds nothing. The group info is refreshed either
                            // way.
                            if (event.action == 1 && UserSession.getInstance().getAccount() != null
                                    && !event.member.jid.equals(UserSession.getInstance().getJid())) {
                                ExtraItem tip = new ExtraItem();
                                tip.title = event.member.name;
                                tip.isSelf = false;
                                tip.content = ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00017);
                                ChatActivity.this.extraItems.add(tip);
                                ChatActivity.this.showExtraItemToast();
                            }
                        }
                        ChatActivity.this.updateMucTitle(ChatActivity.this.mucInfo);
                    }
                    break;
                }
                case 35:
                case 771: {
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null
                            && ChatActivity.this.mucMessages != null && message.obj != null) {
                        // Transcript mode 1 keeps the list pinned to the bottom as long as it is
                        // already there, so a new message scrolls into view.
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        ImChatBase chat = (ImChatBase) message.obj;
                        if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null
                                && ChatActivity.this.roomId.equals(chat.title)) {
                            // The whole list is resorted after each append. Events can arrive out
                            // of order, and the comparator restores lastActive and version order.
                            ChatActivity.this.mucMessages.add(chat);
                            Collections.sort(ChatActivity.this.mucMessages, ChatActivity.this.messageComparator);
                            ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                            // Items with category 1 are added to the list but never update the
                            // last-message preview.
                            if (chat.category != 1) {
                                ChatActivity.this.showLastMessage(chat.targetUrl, chat.body, true, chat.mode, chat.roomName);
                            }
                        }
                        // The progress bar shown by case 232 is hidden only when the last message
                        // of a batch arrives while a send is pending.
                        if (chat.isLast && ChatActivity.this.hasPendingSend && ChatActivity.this.g_smoothProgressBar != null
                                && ChatActivity.this.g_smoothProgressBar.getVisibility() == View.VISIBLE) {
                            ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                        }
                        // Refresh (pull for older pages) stays enabled until a page shorter than
                        // the page size marks the history as finished.
                        if (!ChatActivity.this.finished && ChatActivity.this.mucMessages.size() > 0) {
                            ChatActivity.this.g_listview_chat.setRefresh(true);
                        }
                    }
                    break;
                }
                case 36: {
                    if (message.obj != null && message.getData().getString("data").equals(ChatActivity.this.roomId)
                            && ChatActivity.this.mucInfo != null && ChatActivity.this.mucInfo.visible) {
                        MemberEvent event = (MemberEvent) message.obj;
                        if (event.action == 2) {
                            ExtraItem tip = new ExtraItem();
                            tip.title = event.member.name;
                            tip.isSelf = false;
                            tip.content = ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00003);
                            ChatActivity.this.extraItems.add(tip);
                            ChatActivity.this.showExtraItemToast();
                        }
                    }
                    break;
                }
                case 37: {
                    UiConfig.dialogFactory.dismissDialog(ChatActivity.this.busyDialog);
                    // arg1 1 means the request failed. The dialogs and toast are handled, and the
                    // chat UI is left as it is.
                    if (message.arg1 == 1) {
                        ChatActivity.this.showMessage(R.string.IDS_CHAT_00013);
                        break;
                    }
                    OrgTreeNode group = (OrgTreeNode) message.obj;
                    // Only the room that is open hides the input bar and shows the closed notice.
                    if (ChatActivity.this.roomId != null && group.title.equals(ChatActivity.this.roomId)) {
                        UiConfig.dialogFactory.dismissDialog(ChatActivity.this.confirmDialog);
                        ChatActivity.this.g_view_bottom.setVisibility(View.GONE);
                        ChatActivity.this.g_textview_over.setVisibility(View.VISIBLE);
                        ChatActivity.this.g_textview_over.setText(ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00012));
                    }
                    break;
                }
                case 38: {
                    UiConfig.dialogFactory.dismissDialog(ChatActivity.this.busyDialog);
                    if (message.arg1 == 1) {
                        ChatActivity.this.showMessage(R.string.IDS_CHAT_00014);
                        break;
                    }
                    OrgTreeNode group = (OrgTreeNode) message.obj;
                    if (ChatActivity.this.roomId != null && group.title.equals(ChatActivity.this.roomId)) {
                        UiConfig.dialogFactory.dismissDialog(ChatActivity.this.confirmDialog);
                        ChatActivity.this.g_view_bottom.setVisibility(View.GONE);
                        ChatActivity.this.g_textview_over.setVisibility(View.VISIBLE);
                        ChatActivity.this.g_textview_over.setText(ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00020));
                    }
                    break;
                }
                case 39: {
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null
                            && ChatActivity.this.mucMessages != null && message.obj != null) {
                        ImChatBase chat = (ImChatBase) message.obj;
                        if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null
                                && ChatActivity.this.roomId.equals(chat.title)) {
                            // Searches from the end, since status updates usually concern recent
                            // messages. A match by seqId copies only sendStatus and ackState, and
                            // the list is left unsorted.
                            int index = ChatActivity.this.mucMessages.size() - 1;
                            while (true) {
                                if (index < 0) {
                                    notFound = 1;
                                    break;
                                }
                                ImChatBase existing = ChatActivity.this.mucMessages.get(index);
                                if (existing.version == chat.version) {
                                    existing.flag = chat.flag;
                                    existing.state = chat.state;
                                    break;
                                }
                                index--;
                            }
                            // An update for a message the list does not hold yet is treated as a
                            // new arrival, with the same append, sort and preview steps as case
                            // 35.
                            if (notFound != 0) {
                                ChatActivity.this.mucMessages.add(chat);
                                Collections.sort(ChatActivity.this.mucMessages, ChatActivity.this.messageComparator);
                                ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                                if (chat.category != 1) {
                                    ChatActivity.this.showLastMessage(chat.targetUrl, chat.body, true, chat.mode, chat.roomName);
                                }
                                if (chat.isLast && ChatActivity.this.hasPendingSend && ChatActivity.this.g_smoothProgressBar != null
                                        && ChatActivity.this.g_smoothProgressBar.getVisibility() == View.VISIBLE) {
                                    ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                                }
                                if (!ChatActivity.this.finished && ChatActivity.this.mucMessages.size() > 0) {
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                }
                            }
                            if (ChatActivity.this.chatAdapter != null) {
                                ChatActivity.this.chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 40: {
                    // Unlike case 32, this reacts only when the activity is already in MUC mode.
                    if (ChatActivity.this.chatType.equals("MUC") && message.arg1 == 0 && message.arg2 == 0 && message.obj != null) {
                        OrgTreeNode group = (OrgTreeNode) message.obj;
                        ChatActivity.this.chatType = "MUC";
                        if (ChatActivity.this.roomId == null) {
                            ChatActivity.this.roomId = group.title;
                            ChatActivity.this.loadMucRoom(ChatActivity.this.roomId);
                        } else if (group.title.equals(ChatActivity.this.roomId)) {
                            ChatActivity.this.loadMucRoom(group.title);
                        }
                    }
                    break;
                }
                case 41: {
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null
                            && ChatActivity.this.sucMessages != null && message.obj != null) {
                        ConversationInfo received = (ConversationInfo) message.obj;
                        Logger.error("SUC_MSG", "RECV: " + received.content, new Object[0]);
                        if ("SUC".equals(ChatActivity.this.chatType) && ChatActivity.currentChatTarget != null
                                && received.sourceUrl.equals(ChatActivity.currentChatTarget.title)) {
                            ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                            // category 3 goes through mergeSingleMessages and not a direct append.
                            // That merge step decides how such items combine with what the list
                            // already holds.
                            if (received.category == 3) {
                                ArrayList<ConversationInfo> list = new ArrayList<ConversationInfo>();
                                list.add(received);
                                ChatActivity.this.mergeSingleMessages(list);
                            } else {
                                // contains relies on ConversationInfo.equals to skip a duplicate
                                // delivery. A new item is tagged with the current pageIndex.
                                if (!ChatActivity.this.sucMessages.contains(received)) {
                                    received.page = ChatActivity.this.pageIndex;
                                    ChatActivity.this.sucMessages.add(received);
                                }
                                Collections.sort(ChatActivity.this.sucMessages, ChatActivity.this.messageComparator);
                            }
                            ChatActivity.this.chatAdapter.setMessages(ChatActivity.this.sucMessages);
                            // Mode 9 and category 1 messages do not update the preview line.
                            if (received.category != 1 && received.mode != 9) {
                                ChatActivity.this.showLastMessage(received.targetUrl, received.body, true, received.mode, received.roomName);
                            }
                            if (!ChatActivity.this.finished && ChatActivity.this.sucMessages.size() > 0) {
                                ChatActivity.this.g_listview_chat.setRefresh(true);
                            }
                        }
                    }
                    break;
                }
                case 48: {
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null
                            && ChatActivity.this.sucMessages != null && message.obj != null) {
                        ConversationInfo updated = (ConversationInfo) message.obj;
                        if ("SUC".equals(ChatActivity.this.chatType) && ChatActivity.currentChatTarget != null
                                && updated.sourceUrl.equals(ChatActivity.currentChatTarget.title)) {
                            // Same backward seqId search as case 39, but only sendStatus is copied
                            // for single chats.
                            int index = ChatActivity.this.sucMessages.size() - 1;
                            ConversationInfo existing = null;
                            while (true) {
                                if (index < 0) {
                                    notFound = 1;
                                    break;
                                }
                                existing = ChatActivity.this.sucMessages.get(index);
                                if (existing.version == updated.version) {
                                    existing.flag = updated.flag;
                                    break;
                                }
                                index--;
                            }
                            if (notFound != 0) {
                                if (updated.category == 3) {
                                    ArrayList<ConversationInfo> list = new ArrayList<ConversationInfo>();
                                    list.add(updated);
                                    ChatActivity.this.mergeSingleMessages(list);
                                } else {
                                    if (!ChatActivity.this.sucMessages.contains(updated)) {
                                        ChatActivity.this.sucMessages.add(updated);
                                    }
                                    Collections.sort(ChatActivity.this.sucMessages, ChatActivity.this.messageComparator);
                                }
                                ChatActivity.this.chatAdapter.setMessages(ChatActivity.this.sucMessages);
                                if (updated.category != 1 && updated.mode != 9) {
                                    ChatActivity.this.showLastMessage(updated.targetUrl, updated.body, true, updated.mode, updated.roomName);
                                }
                                if (!ChatActivity.this.finished && ChatActivity.this.sucMessages.size() > 0) {
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                }
                            }
                            if (ChatActivity.this.chatAdapter != null) {
                                ChatActivity.this.chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 96: {
                    if (ChatActivity.currentChatTarget != null && message.obj != null) {
                        ContactInfo2 contact = (ContactInfo2) message.obj;
                        if (contact.id != null) {
                            String avatarUrl = contact.avatarUrl;
                            // A successful contact update evicts the cached avatar so the adapter
                            // reloads the new image on redraw.
                            if (message.arg1 == 0 && message.arg2 == 0) {
                                BitmapCache.removeCache(avatarUrl);
                            }

                            // Mode 0 keeps the user's scroll position while the list redraws, so
                            // an avatar or file update does not jump the view to the bottom.
                            if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                                ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            }

                            if (ChatActivity.this.chatAdapter != null) {
                                ChatActivity.this.chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
                case 101: {
                    ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                    break;
                }
                case 102: {
                    ChatActivity.this.hideMask();
                    if (message.obj != null) {
                        byte networkType = ((VersionInfo) message.obj).type;
                        // Only network types 8 and 5 show the offline banner here.
                        if (networkType == 8 || networkType == 5) {
                            ChatActivity.this.networkStatusInfo.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                }
                case 145: {
                    byte state = message.getData().getByte("data");
                    // States 4 and 3 trigger a version check and resend the card to the current
                    // contact. Other states are ignored.
                    if ((state == 4 || state == 3) && ChatActivity.currentChatTarget != null) {
                        ChatActivity.this.checkVersionNeedsUpgrade(ChatActivity.currentChatTarget.title, ChatActivity.currentChatTarget.displayName);
                        ChatActivity.this.sendSucCard(ChatActivity.currentChatTarget.title);
                    }
                    break;
                }
                case 157: {
                    // The payload must be a Byte. A null obj fails while unboxing.
                    byte byteValue = (Byte) message.obj;
                    if (byteValue == 4) {
                        ChatActivity.this.networkStatusInfo.setVisibility(View.VISIBLE);
                    }

                    Logger.error("NETWORK_STATE", String.valueOf(byteValue), new Object[0]);
                    break;
                }
                case 172: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    // Both 10001 and 1011 map to the same no-space message. 1012 maps to the
                    // size-limit message, and other codes show nothing.
                    if (message.arg1 == 10001) {
                        ChatActivity.this.showMessage(com.prilaria.R.string.no_space);
                    } else if (message.arg1 == 1011) {
                        ChatActivity.this.showMessage(com.prilaria.R.string.no_space);
                    } else if (message.arg1 == 1012) {
                        ChatActivity.this.showMessage(com.prilaria.R.string.file_size_limit);
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 173: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    ImEntity entity = (ImEntity) message.obj;
                    // category defaults to 1 only for the lookup key. entity.id is still read from
                    // the payload.
                    short category = entity != null ? entity.category : 1;
                    if (IxrarelService.getInstance().getRecord(entity.id, category) != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 176: {
                    // without an error status this falls through to the plain refresh below
                    if (message.obj != null && message.obj instanceof ImUserEntity && ((ImUserEntity) message.obj).status != 0) {
                        if (((ImUserEntity) message.obj).status == 500) {
                            String targetId;
                            ChatMessageBase item;
                            if (ChatActivity.this.chatType.equals("SUC")) {
                                targetId = ChatActivity.currentChatTarget.title;
                                item = ChatActivity.this.findCardFor((ImEntity) message.obj, ChatActivity.this.sucMessages);
                            } else {
                                targetId = ChatActivity.this.roomId;
                                item = ChatActivity.this.findCardFor((ImEntity) message.obj, ChatActivity.this.mucMessages);
                            }

                            if (item != null) {
                                TransferActions.cancelTransfer(item.rightPanel, targetId);
                            }
                        }
                        break;
                    }
                }
                // Messages arriving here directly, or falling through from 176, skip the refresh
                // only when they carry an ImUserEntity of kind 6. All others fall through to the
                // shared refresh in cases 174 and 175.
                case 225: {
                    if (message.obj != null && message.obj instanceof ImUserEntity && ((ImUserEntity) message.obj).flag == 6) {
                        break;
                    }
                }
                // This is the shared refresh reached by 174, 175, 225 and 176 through
                // fall-through. It drops transcript mode to 0 so the list keeps its scroll
                // position while the adapter redraws.
                case 174:
                case 175: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 178: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    ImEntity entity = (ImEntity) message.obj;
                    if (entity.category == 3) {
                        // If a voice message is queued in pendingVoiceMessages, it is played
                        // automatically once its download completes.
                        boolean containsKey = AppState.chatMessages.containsKey(entity.id);
                        boolean inCurrentGroup = ChatActivity.this.chatType.equals("MUC") && entity.phone != null
                                && ChatActivity.this.roomId != null && entity.phone.equals(ChatActivity.this.roomId);
                        boolean inCurrentChat = ChatActivity.this.chatType.equals("SUC") && entity.phone == null
                                && ChatActivity.currentChatTarget != null
                                && ChatActivity.currentChatTarget.title.equals(entity.email);
                        // A voice message for some other chat is dropped from the queue and not
                        // played.
                        if (inCurrentChat || inCurrentGroup) {
                            // Nothing is started while audio is playing or a recording is active.
                            // The queue entry is kept in that case, because the break skips the
                            // removal.
                            if (ChatActivity.this.mediaPlayer != null && ChatActivity.this.mediaPlayer.isPlaying()
                                    || ChatActivity.this.mediaRecorder != null) {
                                break;
                            }
                            try {
                                ImContactDetail voice = entity.detail;
                                File file = new File(voice.name);
                                if (file.exists()) {
                                    if (containsKey) {
                                        ChatMessageBase item = AppState.chatMessages.get(entity.id);
                                        // Marks the message read before playing. Type 1 is passed
                                        // for single chats and 2 for group chats.
                                        IxrarelService.getInstance().onFileSendFinished(
                                                !ChatActivity.this.chatType.equals("SUC") ? (byte) 2 : (byte) 1,
                                                !ChatActivity.this.chatType.equals("SUC") ? ChatActivity.this.roomId : ChatActivity.currentChatTarget.title, item);
                                        Uri uri = FileUris.getUri(ChatActivity.this.getApplicationContext(), file);
                                        ChatActivity.this.mediaPlayer = MediaPlayer.create(ChatActivity.this, uri);
                                        ChatActivity.this.chatAdapter.setFileName(item.key);
                                        UiConfig.enabled = true;
                                        ChatActivity.this.mediaPlayer.start();
                                        ChatActivity.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            {
                                                if (Boolean.FALSE) {
                                                    System.out.println(Hack.class);
                                                }
                                            }

                                            @Override
                                            public void onCompletion(MediaPlayer player) {
                                                ChatActivity.this.stopVoicePlayback();
                                                ChatActivity.this.chatAdapter.setFileName((String) null);
                                            }
                                        });
                                    }
                                    // Removed once the file exists, even when it was not queued. A
                                    // missing file leaves the entry and shows an error.
                                    AppState.chatMessages.remove(entity.id);
                                } else {
                                    ChatActivity.this.showMessage(R.string.IDS_CHAT_00043);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppState.chatMessages.remove(entity.id);
                        }
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }

                    // Category 0 entities go on to the generic download handler after the list
                    // refresh.
                    if (entity.category == 0) {
                        CommonUtils.reportEvent(ChatActivity.this.getApplication(), entity, 0);
                    }
                    break;
                }
                case 179: {
                    // The bottom panel is rebuilt only after its stub has been inflated and shown.
                    if (ChatActivity.this.mBottomViewStub != null && ChatActivity.this.bottomViewShown) {
                        ChatActivity.this.bottomViewAdapter.buildItems();
                    }

                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 181: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 195: {
                    // Success hides the retry button and continues the group operation. A failure
                    // shows the retry button only in group chats.
                    if (message.arg1 == 0 && message.arg2 == 0) {
                        ChatActivity.this.g_button_fail.setVisibility(View.GONE);
                        if (ChatActivity.this.mucInfo != null) {
                            IxrarelService.getInstance().handleOperation(ChatActivity.this.mucInfo);
                        }
                    } else if (ChatActivity.this.chatType.equals("MUC")) {
                        ChatActivity.this.g_button_fail.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 227: {
                    // Any answer to a history request, success or failure, ends the loading state
                    // and stops the pull-refresh spinner.
                    ChatActivity.this.isLoading = false;
                    if (ChatActivity.this.g_listview_chat != null) {
                        ChatActivity.this.g_listview_chat.finishRefresh();
                        if (message.arg1 == 0 && message.arg2 == 0) {
                            String chatId = (String) message.getData().getSerializable("data");
                            if (!TextUtils.isEmpty(ChatActivity.this.chatJid) && ChatActivity.this.chatJid.equals(chatId)
                                    && message.obj != null) {
                                SyncState syncState = (SyncState) message.obj;
                                // When sync is enabled, the first page (pageIndex 0) starts from
                                // an empty list and resets the initialized state, so the result
                                // replaces the local cache.
                                if (syncState.enabled) {
                                    if (ChatActivity.this.pageIndex == 0) {
                                        ChatActivity.this.sucMessages.clear();
                                        ChatActivity.this.setInitialized(false);
                                    }
                                } else if (syncState.count < 21) {
                                    ChatActivity.this.finished = true;
                                }

                                // An endTime of 0 or less means there is no anchor, so loading
                                // starts from the newest message.
                                ConversationInfo endMessage = syncState.endTime > 0L ? ChatActivity.this.findMessageById(syncState.endTime) : null;
                                ChatActivity.this.loadMessages(chatId, false, endMessage, true, syncState.sender);
                            }
                            break;
                        }

                        ChatActivity.this.showToast2(ChatActivity.this.getResources().getString(R.string.IDS_PHOTO_0012));
                    }
                    break;
                }
                case 228: {
                    if (ChatActivity.this.g_listview_chat != null) {
                        ChatActivity.this.g_listview_chat.finishRefresh();
                        ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                        if (message.arg1 == 0 && message.arg2 == 0) {
                            String chatId = (String) message.getData().getSerializable("data");
                            // An empty chatId is accepted for any room. A non-empty chatId must
                            // match roomId.
                            if (!TextUtils.isEmpty(chatId) && !chatId.equals(ChatActivity.this.roomId)) {
                                break;
                            }

                            // Fewer than 21 items in the group sync count marks the history as
                            // finished. obj must hold the count as a decimal string.
                            if (message.obj != null && Integer.parseInt(message.obj.toString()) < 21) {
                                ChatActivity.this.finished = true;
                            }

                            ChatActivity.this.loadMucMessages(false);
                            break;
                        }

                        ChatActivity.this.showToast2(ChatActivity.this.getResources().getString(R.string.IDS_PHOTO_0012));
                    }
                    break;
                }
                case 232: {
                    String chatId = (String) message.getData().getSerializable("data");
                    boolean loading = (Boolean) message.obj;
                    if ("SUC".equals(ChatActivity.this.chatType) && ChatActivity.this.chatJid != null && ChatActivity.this.chatJid.equals(chatId)) {
                        if (loading) {
                            // Arms a 10-second timeout on handler4 while loading is in progress.
                            // chatRunnable is set to action 0 before it is posted.
                            ChatActivity.this.chatRunnable.setAction(0);
                            ChatActivity.this.handler4.postDelayed(ChatActivity.this.chatRunnable, 10000L);
                            // Refresh is allowed only when the list already has items, so an empty
                            // chat cannot start paging.
                            ChatActivity.this.g_listview_chat.setRefresh(ChatActivity.this.sucMessages.size() != 0);
                            ChatActivity.this.g_smoothProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            // A false flag means loading has ended. The next batch result hides
                            // the progress bar.
                            ChatActivity.this.hasPendingSend = true;
                        }
                    } else if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null && ChatActivity.this.roomId.equals(chatId)) {
                        if (loading) {
                            ChatActivity.this.chatRunnable.setAction(0);
                            ChatActivity.this.handler4.postDelayed(ChatActivity.this.chatRunnable, 10000L);
                            ChatActivity.this.g_listview_chat.setRefresh(ChatActivity.this.mucMessages.size() != 0);
                            ChatActivity.this.g_smoothProgressBar.setVisibility(View.VISIBLE);
                        } else {
                            ChatActivity.this.hasPendingSend = true;
                        }
                    }
                    break;
                }
                case 234: {
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null
                            && ChatActivity.this.mucMessages != null && message.obj != null) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        if (message.getData() != null) {
                            Serializable chatId = message.getData().getSerializable("data");
                            // A matching room drops every cached group message and reloads from
                            // storage from scratch.
                            if (chatId != null && chatId.toString().equals(ChatActivity.this.roomId)) {
                                ChatActivity.this.setInitialized(false);
                                ChatActivity.this.mucMessages.clear();
                                ChatActivity.this.loadMucMessages(false);
                            }
                        }
                    }
                    break;
                }
                case 241: {
                    ChatActivity.this.isLoading = false;
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.chatAdapter != null) {
                        MessageListResult result = (MessageListResult) message.obj;
                        ArrayList<ConversationInfo> list = result.getMessages();
                        // An empty result only stops the refresh spinner and changes nothing else.
                        if (list.size() > 0) {
                            ConversationInfo first = list.get(0);
                            if ("SUC".equals(ChatActivity.this.chatType) && ChatActivity.currentChatTarget != null
                                    && first.sourceUrl.equals(ChatActivity.currentChatTarget.title)) {
                                HistoryMessageRetrieveSession history = result.getHistory();
                                if (history != null) {
                                    // Parameter 0 marks a fresh load, so the list is cleared
                                    // before merging. Pages with any other value are added in
                                    // front of what is already there.
                                    if (history.getParam() == 0) {
                                        ChatActivity.this.sucMessages.clear();
                                    }

                                    ChatActivity.this.g_listview_chat.setSelection(0);
                                }

                                // count is the number of newly merged items. It is used below as
                                // the scroll position, so the previously visible top item stays in
                                // place after older items are added in front.
                                int count = ChatActivity.this.mergeSingleMessages(list);
                                // The first successful load after the initialized flag is set
                                // scrolls to the bottom and posts message 100 to handler4. Later
                                // loads keep the scroll position.
                                if (ChatActivity.this.initialized && !ChatActivity.this.isInitialized()) {
                                    ChatActivity.this.chatAdapter.setMessages(ChatActivity.this.sucMessages);
                                    ChatActivity.this.initialized = false;
                                    ChatActivity.this.scrollToBottom(true);
                                    ChatActivity.this.handler4.sendEmptyMessage(ChatHandler2.MARK_LAST);
                                } else {
                                    ChatActivity.this.chatAdapter.setMessages(ChatActivity.this.sucMessages);
                                    if (result.getHistory() == null) {
                                        ChatActivity.this.g_listview_chat.setSelection(count);
                                    }
                                }

                                if (ChatActivity.this.hasPendingSend && ChatActivity.this.g_smoothProgressBar != null) {
                                    ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                }

                                ChatActivity.this.g_listview_chat.finishRefresh();
                                // The header notice shows only when the history is finished and
                                // this page came back short. IDS_CHAT_00069 is used when messages
                                // exist, and IDS_CHAT_00070 when the list is empty.
                                if (ChatActivity.this.finished && count < AppState.pageLimit) {
                                    ChatActivity.this.g_listview_chat.setRefresh(false);
                                    if (ChatActivity.this.sucMessages.size() > 0) {
                                        if (ChatActivity.this.g_tv_record != null) {
                                            ChatActivity.this.g_tv_record.setVisibility(View.VISIBLE);
                                            ChatActivity.this.g_tv_record.setText(ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00069));
                                            ChatActivity.this.g_tv_record.setAnimation(ChatActivity.this.blinkAnimation);
                                            ChatActivity.this.blinkAnimation.start();
                                        }
                                    } else if (ChatActivity.this.g_tv_record != null) {
                                        ChatActivity.this.g_tv_record.setVisibility(View.VISIBLE);
                                        ChatActivity.this.g_tv_record.setText(ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00070));
                                    }
                                } else {
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                    if (ChatActivity.this.g_tv_record != null) {
                                        ChatActivity.this.g_tv_record.setVisibility(View.GONE);
                                    }

                                    if (ChatActivity.this.g_tv_record != null) {
                                        ChatActivity.this.g_tv_record.setText("");
                                    }
                                }

                                // After merging, mode 0 is restored so incoming events do not
                                // auto-scroll while the user reads history.
                                ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            }
                            break;
                        }

                        ChatActivity.this.g_listview_chat.finishRefresh();
                    }
                    break;
                }
                case 242: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.chatAdapter != null) {
                        ArrayList list = (ArrayList) message.obj;
                        if (list.size() > 0) {
                            // Ownership of the batch is decided by its first element only. Every
                            // element is assumed to belong to the same room.
                            ImChatBase first = (ImChatBase) list.get(0);
                            if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null
                                    && ChatActivity.this.roomId.equals(first.title)) {
                                int count = ChatActivity.this.mergeGroupMessages(list);
                                if (ChatActivity.this.initialized && !ChatActivity.this.isInitialized()) {
                                    ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                                    ChatActivity.this.initialized = false;
                                    ChatActivity.this.scrollToBottom(true);
                                    ChatActivity.this.handler4.sendEmptyMessage(ChatHandler2.MARK_LAST);
                                } else {
                                    ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                                    ChatActivity.this.g_listview_chat.setSelection(count);
                                }

                                if (ChatActivity.this.hasPendingSend && ChatActivity.this.g_smoothProgressBar != null) {
                                    ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                }

                                ChatActivity.this.g_listview_chat.finishRefresh();
                                if (ChatActivity.this.finished && count < AppState.pageLimit) {
                                    ChatActivity.this.g_listview_chat.setRefresh(false);
                                    if (ChatActivity.this.mucMessages.size() > 0) {
                                        if (ChatActivity.this.g_tv_record != null) {
                                            ChatActivity.this.g_tv_record.setVisibility(View.VISIBLE);
                                            ChatActivity.this.g_tv_record.setText(ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00069));
                                            ChatActivity.this.g_tv_record.setAnimation(ChatActivity.this.blinkAnimation);
                                            ChatActivity.this.blinkAnimation.start();
                                        }
                                    } else if (ChatActivity.this.g_tv_record != null) {
                                        ChatActivity.this.g_tv_record.setVisibility(View.VISIBLE);
                                        ChatActivity.this.g_tv_record.setText(ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00070));
                                        ChatActivity.this.g_tv_record.setAnimation(ChatActivity.this.blinkAnimation);
                                        ChatActivity.this.blinkAnimation.start();
                                    }
                                } else {
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                    if (ChatActivity.this.g_tv_record != null) {
                                        ChatActivity.this.g_tv_record.setVisibility(View.GONE);
                                    }

                                    if (ChatActivity.this.g_tv_record != null) {
                                        ChatActivity.this.g_tv_record.setText("");
                                    }
                                }

                                ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
                            }
                            break;
                        }

                        ChatActivity.this.g_listview_chat.finishRefresh();
                    }
                    break;
                }
                case 272:
                case 273: {
                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }

                    // Runs only when downloadEnabled is set. The session packet is resent to the
                    // current contact in single chats, or to roomId otherwise.
                    if (ChatActivity.this.downloadEnabled) {
                        Logger.info("test", "启动下载任务", new Object[0]);
                        if (message.obj != null && message.obj instanceof Session2) {
                            Session2 session = (Session2) message.obj;
                            if ("SUC".equals(ChatActivity.this.chatType)) {
                                IxrarelService.getInstance().fetchObject(session.packet, session.packet.name, (byte) session.packet.sex, session.packet.category, ChatActivity.currentChatTarget.title);
                                break;
                            }
                            IxrarelService.getInstance().fetchObject(session.packet, session.packet.name, (byte) session.packet.sex, session.packet.category, ChatActivity.this.roomId);
                        }
                    }
                    break;
                }
                case 800: {
                    ChatActivity.this.hideMask();
                    String chatId = (String) message.getData().getSerializable("data");
                    // Forwarded text is sent only when the reply matches the chat that requested
                    // it. pendingForwardId is cleared afterwards, so a duplicate reply is ignored.
                    if (message.obj != null && !TextUtils.isEmpty(ChatActivity.this.pendingForwardId) && ChatActivity.this.pendingForwardId.equals(chatId)) {
                        String text = (String) message.obj;
                        ChatActivity.this.messageSender.send(text, ChatActivity.this);
                        ChatActivity.this.pendingForwardId = null;
                    }
                    break;
                }
                case 801:
                case 804: {
                    ChatActivity.this.hideMask();
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null && ChatActivity.this.sucMessages != null && message.obj != null) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        ArrayList list = (ArrayList) message.obj;
                        if ("SUC".equals(ChatActivity.this.chatType)) {
                            for (Object item : (ArrayList<Object>) list) {
                                if (item instanceof ConversationInfo) {
                                    ConversationInfo revoked = (ConversationInfo) item;
                                    // Only a revoked message that replaces an existing list entry
                                    // clears the preview, stops its voice playback and closes the
                                    // edit popup.
                                    if (ChatActivity.this.imPresenter.replaceInList(revoked, ChatActivity.this.sucMessages)) {
                                        ChatActivity.this.clearLastMessageIfMatch(revoked.roomName);
                                        ChatActivity.this.stopVoiceIfMatches(revoked);
                                        ChatActivity.this.hideEditPopup();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 802:
                case 805: {
                    ChatActivity.this.hideMask();
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null && ChatActivity.this.mucMessages != null && message.obj != null) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
                        ArrayList list = (ArrayList) message.obj;
                        if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null) {
                            for (Object item : (ArrayList<Object>) list) {
                                if (item instanceof ImChatBase) {
                                    ImChatBase revoked = (ImChatBase) item;
                                    // In group chats a revoked item must also belong to the open
                                    // room before it replaces anything.
                                    if (ChatActivity.this.roomId.equals(revoked.title) && ChatActivity.this.imPresenter.replaceInList(revoked, ChatActivity.this.mucMessages)) {
                                        ChatActivity.this.clearLastMessageIfMatch(revoked.roomName);
                                        ChatActivity.this.stopVoiceIfMatches(revoked);
                                        ChatActivity.this.hideEditPopup();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 816: {
                    // Any non-zero arg means the forward failed. Success shows nothing.
                    if (message.arg1 != 0 || message.arg2 != 0) {
                        ToastUtil.show(ChatActivity.this, R.string.IDS_JGGROUP_GROUP_NOTIFICATION_FORWARD_FAILD);
                    }
                    break;
                }
                case 4102: {
                    AuthInfo2 authInfo = (AuthInfo2) message.obj;
                    // A null AuthInfo2 payload is ignored.
                    if (authInfo != null) {
                        IxrarelService.getInstance().saveAvatar(authInfo.username, authInfo.password, authInfo.accessToken);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }


    private void reportInputBarClick() {
        EventParams params = new EventParams().put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount())).put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getTimestamp()).put("product_tag", "chat")
                .put("event_id", "textbox").put("event_entrance", "input_bar").put("action_tag", "click").put("event_param1", AppState.tabName).put("event_param2", null).put("event_param3", null).put("event_param_other", null);
        StatAgent.track((byte) 8, params);

    }


    private void recordLastChatMessage(ConversationInfo im) {
        // 更新会话
        if (!TextUtils.isEmpty(lastMessageId) && lastMessageId.equals(im.key)) {
            return;
        }
        // Read state only moves forward: a message older than the last one recorded is ignored,
        // and equal times are still accepted.
        if (im.lastActive >= lastActiveTime) {
            // 更新签收状态
            IxrarelService.getInstance().updateChatReadState(im.key, im.jid);
            lastMessageId = im.key;
            lastActiveTime = im.lastActive;
        }
    }


    private void recordLastMucMessage(ImChatBase imgroup) {
        if (!TextUtils.isEmpty(lastMessageId) && lastMessageId.equals(imgroup.key)) {
            return;
        }
        if (imgroup.lastActive >= lastActiveTime) {
            // 更新签收状态
            IxrarelService.getInstance().updateMucReadState(imgroup.key, imgroup.title);
            lastMessageId = imgroup.key;
            lastActiveTime = imgroup.lastActive;
        }
    }


    private void saveConversationState() {
        // The conversation type decides both the store key ("chat" or "muc") and which identifier
        // is used; any other chatType saves nothing.
        if ("SUC".equals(chatType)) {
            if (!TextUtils.isEmpty(chatJid)) {
                ChatDataManager.getInstance().getMessageStore().markRead("chat", chatJid);
            }

        } else if ("MUC".equals(chatType)) {
            if (!TextUtils.isEmpty(roomId)) {
                ChatDataManager.getInstance().getMessageStore().markRead("muc", roomId);
            }
        }

    }


    private void restoreConversationState() {
        if ("SUC".equals(chatType)) {
            if (!TextUtils.isEmpty(chatJid)) {
                final ChatSession session = ChatDataManager.getInstance().getMessageStore().fetchOrCreate("chat", chatJid);
                // fetchOrCreate always gives a session.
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
                final ChatSession session = ChatDataManager.getInstance().getMessageStore().fetchOrCreate("muc", roomId);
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
                if (!TextUtils.isEmpty(messages.get(i).key)) {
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
            rx.Observable.fromCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    long seq = sucMessages.get(sucMessages.size() - 1).lastActive;
                    List<ConversationInfo> history = IxrarelService.getInstance().loadMessagesBefore(chatJid, seq, AppState.pageLimit, false);
                    // A page shorter than AppState.pageLimit means no older messages remain, so
                    // isActive is set and later calls return at once; for example with pageSize
                    // 20, a reply of 7 ends paging.
                    if (history.size() < AppState.pageLimit) {
                        isActive = true;
                        handler4.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshMessages();
                            }
                        });
                    }
                    return history;
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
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
                        rx.Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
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
            rx.Observable.fromCallable(new Callable() {
                @Override
                public Object call() throws Exception {
                    // Same anchor rule as the single-chat branch: mucMessages must hold at least
                    // one message or get(size - 1) fails.
                    long seq = mucMessages.get(mucMessages.size() - 1).lastActive;
                    List<ImChatBase> history = IxrarelService.getInstance().loadMucMessagesBefore(roomId, seq, AppState.pageLimit, false);
                    if (history.size() < AppState.pageLimit) {
                        isActive = true;
                        handler4.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshMessages();
                            }
                        });
                    }
                    return history;
                }
            }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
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

                        rx.Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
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


    private boolean initialized2;


    private void setInitialized(boolean initialized) {
        // Setting true always sticks; clearing to false only happens when the chat target is
        // ready, which also sends message 100 to handler4.
        if (initialized) {
            initialized2 = initialized;
        } else {
            if (isTargetReady()) {
                initialized2 = initialized;
                handler4.sendEmptyMessage(ChatHandler2.MARK_LAST);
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


    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.MainThread) public void onEventChooseUserResult(UserSelection event) {
        // Only selection type 7 is handled here, and the first chosen user becomes the mention.
        if (event.getType() == 7) {
            Logger.debug("ChooseUser", "chooseResult=" + event, new Object[0]);
            if (event != null && event.getUsers() != null) {

                String insertStr = null;
                // The first user is read without checking that the list is non-empty.
                String userId = event.getUsers().get(0);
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
                        ImMessageState state = ChatDataManager.getInstance().getGroupStore().getGroup(roomId).findNodeByName(userId);
                        insertStr = state.target.displayName;
                        member = state.target;
                    }
                    // The mention goes in at the cursor position read before the insert.
                    g_edittext.insertMentionAt(insertStr, member, index);
                }
            }
        }
    }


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
                        activity.showToast2((String)msg.obj);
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
                                activity.chatAdapter.addItem((ListItem) message);
                                activity.sucMessages.add((ConversationInfo)item);
                            }
                        }
                        else if (item instanceof ImChatBase) {
                            activity.chatAdapter.addItem((ListItem) (ImChatBase) item);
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
                            && UserSession.getInstance().getCurrentUser().loginMode == 0) {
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
                        ExtraItem item = new ExtraItem();
                        item.content = (activity.getResources()
                            .getString(R.string.IDS_CHAT_00018));
                        item.flag = true;
                        item.extra = ("");
                        activity.extraItems.add(item);

                        activity.showExtraItemToast();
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
                    activity.updateMucTitle(activity.mucInfo);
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
                        activity.chatAdapter.addItem((ListItem) message);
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
