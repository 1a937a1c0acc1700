/*
 * Runs the group chat screen. It shows one group's messages in a list and keeps the input bar:
 * text with mentions, faces, a plus panel of attachments and voice recording. Text, image, voice,
 * file, location and share messages go out through IxrarelService. onCreate binds the views,
 * builds the adapters, reads the group id from the intent and then loads the draft, the group and
 * a first page of messages, either the newest page or one around a searched message. Results come
 * back as Message objects: ChatMessageHandler.onEvent2 merges, replaces or refreshes rows in
 * chatMessages, the list the adapter shows. ChatHandler and DelayedChatAction run delayed UI work
 * such as scrolling, toggling the face panel, the periodic read report and the one-minute
 * recording stop, and onDestroy reports the last message read and releases views, adapters, the
 * scheduler and receivers.
 */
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
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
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
import com.ixrarel.android.uiframwork.screen.ScreenStateMonitor;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.activity.PanelUtils;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ui.adapter.OperateAdapter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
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
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Message;
import com.prilaria.ChoiceNetPathActivity;
import com.prilaria.filetree.tree.TaskListenerAdapter;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.pub.common.MediaPicker;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.ImageReView;
import com.ixrarel.mobile.android.ui.im.activity.ImageReviewLauncher;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ui.worklog.presenter.WorklogUtils;
import com.ixrarel.android.uiframwork.toast.ToastUtil;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AdapterView;
import com.ixrarel.android.uiframwork.Releasable;
import com.ixrarel.android.uiframwork.dialog.CustomContentDialog;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.mobile.android.app.AppConfig;
import com.ixrarel.mobile.android.location.LocationConfig;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseUserHelper;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.im.activity.CanvasLauncher;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatTextAdapter;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import network.NetworkInfo2;
import java.util.Set;
import android.provider.MediaStore;
import android.view.Gravity;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.ui.im.model.PopMenuItem;
import com.ixrarel.mobile.android.ui.location.activity.AMapLocationActivity;
import com.ixrarel.mobile.android.ui.share.ShareWeb;
import android.widget.AbsListView;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.track.core.Tracker;
import android.content.DialogInterface;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import java.util.Iterator;
import java.util.Stack;
import android.os.Environment;
import android.os.Handler;
import com.talrabex.event.EventParams;
import com.ixrarel.android.uiframwork.activity.ActivityController;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.android.uiframwork.toast.EventToast;
import com.ixrarel.mobile.android.conversation.ChatSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.model2.ChatMessage2.ChatAttachment;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.ui.chooseusernew.event.UserSelection;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import control.annotation.Subcriber;
import eb.eventbus.ThreadMode;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import java.io.Serializable;

/**
 * 群聊对话界面
 */
public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeMucView,
                                                                 JGGroupView {

    /**
     * Orders chat messages by lastActive, oldest first, and by rank when two messages share the
     * same lastActive. mergeMessages, message 202 and loadMoreHistory sort chatMessages with it.
     * It is a raw Comparator that casts both arguments to ChatMessageBase, so an element of any
     * other type makes compare throw ClassCastException.
     */
    public class MessageComparator implements Comparator {
        public MessageComparator() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object o, Object o1) {
            return compareMessages((ChatMessageBase) o, (ChatMessageBase) o1);
        }

        /**
         * Returns 1 by default, so the greater case needs no branch. Three traces: lastActive 5
         * against 7 gives -1. lastActive 9 against 7 skips the outer branch and keeps 1. With
         * lastActive equal, rank 2 against 3 gives -1, equal ranks give 0, and rank 4 against 3
         * keeps 1.
         */
        public int compareMessages(ChatMessageBase first, ChatMessageBase second) {
            int i = 1;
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

    /**
     * Static join-point description for onResume, built once by initTrackPointcut in the static
     * block and handed to Factory.makeJP on every resume.
     */
    private static JoinPoint.StaticPart onResumeJoinPoint13;
    /**
     * Static, so it is shared by every instance of the screen; the static block only sets it to
     * null.
     */
    public static ContactGroup contactGroup;
    public static File sourceFile;
    public static File targetFile;
    /**
     * Holds the last image message built by sendImage so that onResume (handlePendingMessage) can
     * add it to the list. onPause, startImageReview and the photo-review branch set it back to
     * null so the same message is not added again on a later resume. Because it is static, it is
     * seen by every instance of this screen.
     */
    public static Object sharedLock;
    /**
     * The received file message whose transfer-detail screen was opened from a tap. A result with
     * request code 201 removes it from the list when the returned msgIdWhat equals its roomId.
     */
    private ChatMessageBase pendingMessage;
    private JGGroupChatActivity.VoiceTouchListener touchListener;
    private View.OnClickListener clickListener;
    ImEntity chatEntity;
    ViewGroup bottomContainer;
    View[] bottomPanelViews;
    ImContactDetail contactDetail;
    ImageView imageView;
    private long lastClickTime;
    private RevokePresenter chatPresenter;
    private MessageSender mMessageSender;
    @BindView(R.id.chat_rl_01)
    View bottomTextAndRecordRowView;
    @BindView(R.id.chat_rl_02)
    View bottomVoiceRowView;
    /**
     * Message id taken from the searchRecordId extra. When it is non-zero, locateMessage loads a
     * page around that message instead of the newest page and highlights the row.
     */
    private int locateMsgId;
    private BroadcastReceiver networkReceiver;
    /**
     * Executor field next to the scheduler used by message 232; the shown code never assigns it.
     */
    private ScheduledThreadPoolExecutor executor;
    @BindView(R.id.group_list_fail)
    View failLinOut;
    @BindView(R.id.chat_bottom_chat_ll)
    View g_ll_chat_bottom_chat;
    @BindView(R.id.jggroupchat_SmoothProgressBar)
    JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView(R.id.jggroupchat_last_msg)
    JVIEWTextView g_textview_lastMSG;
    @BindView(R.id.tv_jggroupchat_msg_record)
    JVIEWTextView g_tv_record;
    @BindView(R.id.jggroupchat_ll_title)
    View jggroupchatTitleLayout;
    @BindView(R.id.mainframe_linearlayout_bottoml_operate_panel)
    ViewStub mBottomViewStub;
    @BindView(R.id.networkstatus_tip_info)
    View networkStatusInfo;
    @BindView(R.id.voice_playing_bar)
    ProgressBar recordVoicePlayProBar;
    @BindView(R.id.voice_time_textview)
    TextView recordVoiceTimeText;
    /**
     * Set from the GROUPID extra and possibly replaced by the router id. Every load, send, path
     * and stat call in this class uses it as the group key.
     */
    public String groupId = null;
    private Drawable defaultAvatar = null;
    @BindView(R.id.jggroupchat_listview)
    JVIEW_ListView g_listview_chat = null;
    @BindView(R.id.title_button_return)
    Button g_button_return = null;
    @BindView(R.id.title_button_oper)
    Button g_button_oper = null;
    @BindView(R.id.title_textview_name_style_horizontal)
    JVIEWTextView g_textview_name = null;
    @BindView(R.id.title_imageview_status_style_horizontal)
    JVIEWTextView g_imageview_status = null;
    @BindView(R.id.chat_edittext_edit)
    JVIEWAtoEditText g_edittext = null;
    @BindView(R.id.chat_button_face_and_keyboard)
    Button g_button_switchFaceKeyboard_btn = null;
    @BindView(R.id.jggroupchat_layout_bottom)
    View g_view_bottom = null;
    /**
     * Face-panel flag kept next to the input-bar views; the panel state itself is read from
     * g_bottom_faceLayout's visibility.
     */
    private boolean faceShown = false;
    private GridView faceGrid = null;
    @BindView(R.id.chat_linearlayout_bottoml_face_panel)
    LinearLayout g_bottom_faceLayout = null;
    /**
     * The list the adapter is fed from. setItems(chatMessages) hands this same list over in
     * several paths, sends append to it, and mergeMessages and message 202 sort it with
     * MessageComparator. onDestroy clears it and sets it to null.
     */
    ArrayList<ImGroupChat> chatMessages = new ArrayList<>();
    private GroupMessageAdapter chatAdapter = null;
    /** The face drawables the draft's text is drawn with (made with the adapters). */
    private HashMap<String, Drawable> formatParams = null;
    private ContactGroup currentChat = null;
    private boolean isAtBottom = false;
    private LayoutInflater layoutInflater = null;
    Animation animation = null;
    Animation fadeOutAnimation = null;
    @BindView(R.id.jggroupchat_ll_toast)
    RelativeLayout g_rl_toast = null;
    @BindView(R.id.jggroupchat_textview_toast)
    JVIEWTextView g_textview_toast = null;
    @BindView(R.id.jggroupchat_textview_toast2)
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
    @BindView(R.id.chat_button_add_operate)
    Button g_button_addOperate_btn = null;
    /**
     * Items for the operate list, next to operateAdapter and operateMode.
     */
    ArrayList<com.ixrarel.mobile.android.ui.im.model.ListItem> operateItems = new ArrayList<>();
    private boolean operateMode = false;
    private View.OnClickListener operateClickListener = null;
    /**
     * Text of the input box. The TextWatcher refreshes it after every edit, saveDraft stores a
     * draft only while it is non-null, and each send sets it back to null.
     */
    String draftText = null;
    /**
     * File for a camera picture, next to the draft message fields.
     */
    private File cameraFile = null;
    /**
     * Attachment sendImage builds its image message from; sendImage copies its name into email and
     * stops with an error message when that stays empty.
     */
    private ImContactDetail draftMessage = null;
    @BindView(R.id.chat_button_voice)
    Button g_button_voice = null;
    @BindView(R.id.chat_button_switch_voice_text_send)
    RelativeLayout g_button_switchVoiceTextSend_rl = null;
    @BindView(R.id.chat_button_switch_voice_text_send_btn)
    Button g_button_switchVoiceTextSend_btn = null;
    @BindView(R.id.chat_button_switch_voice_text_add_btn)
    Button g_button_switchVoiceTextAdd_btn = null;
    @BindDrawable(R.drawable.btu_right_add)
    public Drawable g_drawable_add = null;
    @BindDrawable(R.drawable.btu_voice)
    public Drawable g_drawable_voice = null;
    @BindDrawable(R.drawable.btu_text)
    public Drawable g_drawable_text = null;
    @BindDrawable(R.drawable.voice_corner_rect_press)
    public Drawable g_drawable_voice_fouc = null;
    @BindDrawable(R.drawable.voice_corner_rect_normal)
    public Drawable g_drawable_voic_nor = null;
    /**
     * The recorder behind the press-and-hold voice button. It is created in startRecordAndShowPop
     * and released and nulled in finishRecording. Message 219 skips auto-play while it is
     * non-null.
     */
    public MediaRecorder mediaRecorder = null;
    public File recordFile = null;
    /**
     * Recorder-started flag kept next to mediaRecorder; start and stop are tracked through
     * mediaRecorder and inputLocked.
     */
    boolean recorderStarted = false;
    /**
     * The single player shared by message playback, draft-voice preview and the auto-play in
     * message 219. stopVoicePlayback releases it and sets it to null before any new one is
     * created.
     */
    public MediaPlayer mediaPlayer = null;
    private View recordPopupView = null;
    private TextView recordTimeText = null;
    private PopupWindow recordPopup = null;
    /**
     * Seconds of the current recording. The timer thread increments it under the activity's lock
     * once per second, updateRecordTime reads it, and finishRecording resets it to 0 under the
     * same lock.
     */
    private volatile int recordSeconds = 0;
    /**
     * True when the intent carried NOTIFY_TAG. finish() then posts an event with value 0 on the
     * netdisk bus.
     */
    private boolean notifyFromIntent = false;
    /**
     * Keyboard-visibility flag, next to voiceMode and the other input-bar flags.
     */
    private boolean keyboardShown = false;
    private boolean voiceMode = false;
    /**
     * Resume flag kept with the lifecycle fields; onResume's work is done in handlePendingMessage.
     */
    private boolean firstResume = true;
    /**
     * Set once the plus-panel ViewStub has been inflated. A ViewStub can be inflated only once, so
     * later openings only change its visibility.
     */
    private boolean bottomViewInflated = false;
    /**
     * Whether the plus panel is showing. The return button, the back key and the list's bottom
     * listener close the panel first when it is set.
     */
    private boolean bottomViewVisible = false;
    /**
     * Scratch list reused by mergeMessages for the incoming messages not yet in chatMessages; it
     * is cleared at the start of each merge.
     */
    private ArrayList<ImGroupChat> newMessages = new ArrayList<>();
    private MessageComparator messageComparator = null;
    @BindView(R.id.mainframe_linearlayout_bottoml_recorder_panel)
    LinearLayout g_hs_bottom_recorderLayout = null;
    FacePanel inputController = null;
    @BindView(R.id.mainframe_linearlayout_bottoml_recorder_view)
    IxrarelImRecorderView imRecorderView = null;
    private boolean cancelRecord = false;
    boolean isRecording = false;
    /**
     * Handler that loadChatItem's background task posts the group name to (what 6). It holds the
     * activity through a weak reference.
     */
    private final ChatHandler uiHandler = new ChatHandler(this);
    private JGGroupChatActivity.ChatMessageHandler messageHandler;
    /**
     * A DelayedChatAction for this activity; the delayed work itself runs through
     * delayedChatAction and faceShowTask.
     */
    private final JGGroupChatActivity.DelayedChatAction loadTask = new JGGroupChatActivity.DelayedChatAction(this);
    /**
     * Fixed at 10 in the constructor; the loads in this class take their page size from
     * AppState.pageLimit.
     */
    private final int pageSize;
    private String lastMessageId;
    /**
     * Starts at -1 in the constructor.
     */
    private byte chatState;
    private String pendingText;
    private String currentPath;
    private boolean pageLoading;
    private boolean noMoreHistory;
    /**
     * True only until the first loadMessages call, which passes it to loadMessageHistory and then
     * sets it to false, so only the first page is asked to scroll.
     */
    boolean autoScroll;
    long lastLoadTime;
    /**
     * Page counter, starting at 1 in the constructor.
     */
    int pageIndex;
    String searchKeyword;
    MessageDialog messageDialog;
    boolean historyLoaded;

    static {
        // Builds the onResume join point before any instance exists and resets the shared static
        // fields.
        initTrackPointcut();
        contactGroup = null;
        sourceFile = null;
        targetFile = null;
        sharedLock = null;
    }

    /**
     * Creates the static join-point for onResume that TrackAspect receives through Factory.makeJP.
     * The method signature names onResume of this class with no parameters and a void result; the
     * other arguments are passed on as they stand.
     */
    private static void initTrackPointcut() {
        Factory factory = new Factory("JGGroupChatActivity.java", JGGroupChatActivity.class);
        onResumeJoinPoint13 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onResume", "com.ixrarel.mobile.android.ui.jggroup.activity.JGGroupChatActivity", "", "", "",
                "void"), 664);
    }

    /**
     * Returns this activity, through getBaseActivity.
     */
    @Override
    public Activity getPhotoListFragment() {
        return getBaseActivity();
    }

    /**
     * Sets the paging and loading fields to their start values: the page index is 1, autoScroll is
     * true for the first history load, and the search keyword is empty.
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
        messageDialog = null;
        historyLoaded = false;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Sets up the screen in a fixed order. Views are bound after setContentView. initBottomViews
     * creates gridView, which initAdapters then gives the face adapter. setupListeners attaches
     * callbacks to chatAdapter and actionSheet, so it must run after initAdapters. groupId is read
     * from the intent before locateMessage uses it. The event bus registration lets
     * onEventChooseUserResult receive the member-picker results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixrarel.mobile.android.ixrarel.R.layout.jggroupchat_layout);
        PatchApplication.getInstance().getEventBus().register(this);

        ButterKnife.bind(this);

        // Marks that a chat screen is open, in shared app state.
        AppState.inChat = true;
        this.chatPresenter = new RevokePresenter(this, this);

        // The sender shows the revoke dialogs and sends revoke results; it reports back through
        // chatPresenter.
        this.mMessageSender = new MessageSender();
        this.mMessageSender.setPresenter(chatPresenter);

        messageHandler = new JGGroupChatActivity.ChatMessageHandler(this);
        AppState.addActivity(this);
        // Keeps this activity in AppState.activityList, which exitChat walks when finishAllOnExit
        // is set and onDestroy removes it from. The list is created on first use.
        if (AppState.activityList == null) {
            AppState.activityList = new ArrayList<>();
        }
        AppState.activityList.add(this);
        initBottomViews();
        // The adapters, intent extras, first load and listeners are set up only when
        // registerListener accepts messageHandler.
        if (registerListener(messageHandler)) {
            initAdapters();
            // readRouterExtras runs second so that a router id, when present, replaces the GROUPID
            // value.
            readGroupExtras();
            readRouterExtras();
            locateMessage(groupId);
            setupListeners();
        }
    }

    /**
     * Clears isRecording on every start; onStop sets it again. So message 274 fetches a transfer
     * only between onStop and the next onStart.
     */
    @Override
    protected void onStart() {
        isRecording = false;
        Intent intent = getIntent();
        // When the screen was opened from a notification, NOTIFY_TAG makes the activity helper
        // finish activities of this class, and finish() will later post the netdisk event.
        if (intent != null && intent.getBooleanExtra("NOTIFY_TAG", false)) {
            notifyFromIntent = true;
            getActivityHelper().finishAllOfType(JGGroupChatActivity.class);
        }
        super.onStart();
    }

    /**
     * The real onResume body, run by the tracking closure. It calls the platform onResume first.
     * If sharedLock holds an ImGroupChat, it switches the list to always-scroll so the new row
     * comes into view, then appends the message to both the adapter and chatMessages. Last, when
     * the screen is not in search-load mode, it reports the unread session as read through
     * loadLocalGroupState.
     */
    static final void handlePendingMessage(
        JGGroupChatActivity activity,
        JoinPoint joinPoint) {
        activity.callSuperOnResume();
        if (sharedLock != null) {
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

    /**
     * Wraps onResume for TrackAspect. The closure is given this activity and the join point and
     * runs handlePendingMessage inside the aspect's trackExecution. Anything thrown, checked or
     * not, is passed on unchanged through rethrow.
     */
    @Override
    protected void onResume() {
        try {
            JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint13, this, this);
            TrackAspect trackAspect = TrackAspect.aspectOf();
            Object[] closureState = {this, joinPoint};
            trackAspect.trackExecution(new JGGroupChatActivityInvoker(closureState).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /** The platform's onResume, for handlePendingMessage (run by the tracking closure). */
    private void callSuperOnResume() {
        super.onResume();
    }

    /** Throws the throwable as it is (a checked one unwrapped); never returns. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Stops any voice playback and clears the adapter's search key, which marks the playing voice
     * row. It clears sharedLock so the next resume does not add an image message again. If the
     * record popup is still open, the recording is finished as on a finger lift, so the recorder
     * does not keep running while paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopVoicePlayback();
        if (chatAdapter != null) {
            chatAdapter.setSearchKey(null);
        }
        sharedLock = null;
        g_edittext.clearFocus();

        // touchListener is created by setupVoiceButton in setupListeners, so this check holds once
        // setup has run.
        if (touchListener != null || clickListener != null)// 录音模式
        {
            if (recordPopup != null && recordPopup.isShowing()) {
                setupVoiceButton();
                finishRecording(null);
            }
        }
    }

    /**
     * Sets isRecording to true, which lets message 274 start a fetch while the screen is stopped,
     * and stops playback so audio does not go on in the background.
     */
    @Override
    protected void onStop() {
        isRecording = true;
        super.onStop();
        stopVoicePlayback();
        if (chatAdapter != null) {
            chatAdapter.setSearchKey(null);
        }
    }

    /**
     * Always true for this screen.
     */
    @Override
    public boolean isRetained() {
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

    /**
     * Hides the soft keyboard, keeps it hidden for the window, and then shows the mask with the
     * IDS_CHAT_MESSAGEING text and the given callback.
     */
    @Override
    public void removeObserver(BaseActivity.MaskCallback callback) {
        g_edittext.clearFocus();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        CommonUtils.hideKeyboard((Activity) this);

        showMaskWithText(callback, true, com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_MESSAGEING);
    }

    /**
     * The keyboard is hidden first so the dialog is not covered; the dialog itself is shown by
     * MessageSender.
     */
    @Override
    public void showRevokeNoticeDialog(int i, MessageSender.NoticeCallback revokeListener, Context context) {
        CommonUtils.hideKeyboard((Activity) this);
        mMessageSender.showRevokeNoticeDialog(i, revokeListener, context);
    }

    @Override
    public void showRevokeDialog(int i, ChatMessageBase m, Context context) {
        CommonUtils.hideKeyboard((Activity) this);
        mMessageSender.showRevokeDialog(i, m, context);
    }

    /**
     * Stores the path of a revoke in progress; message 800 compares the key it carries with this
     * value before sending the result, and then clears it.
     */
    @Override
    public void notifyRevoked(String path) {
        currentPath = path;
    }

    /**
     * Lets the adapter redraw the given message once its revoke has been applied.
     */
    @Override
    public void setRevoked(ChatMessageBase m) {
        if (chatAdapter != null) {
            chatAdapter.updateMessage(m);
        }
    }

    /** The contact of a sender id as the chat rows hand it to the avatar callbacks (uid, or uid@domain). */
    private MessageBase loadSender(Object senderId) {
        String[] ids = StringUtils.splitJid((String) senderId);
        return ChatDataManager.getInstance().loadUser(ids[0], ids.length > 1 ? ids[1] : null, null, false);
    }

    /**
     * Adds to chatMessages each message of the list it does not already hold and returns how many
     * were added. A mode 13 message counts as present when a held message has the same non-empty
     * roomName and the same rank. Any other mode matches on the same handler id, on the same
     * non-empty roomId, or on the same rank. New messages are put in front and the whole list is
     * then sorted. Example: held ranks 4 and 5, incoming ranks 5 and 6 with no handler or roomId;
     * rank 5 matches, rank 6 is added, and the method returns 1.
     */
    private int mergeMessages(ArrayList<ImGroupChat> list) {
        newMessages.clear();
        int count = 0;
        for (ImGroupChat m : list) {
            boolean existed = false;

            // Each incoming message is compared only with chatMessages, not with the other
            // messages of the same batch.
            for (ImGroupChat current : chatMessages) {
                if (m.mode == 13) {
                    if (!TextUtils.isEmpty(current.roomName) && current.roomName
                                                                       .equals(m.roomName)
                        && current.rank == m.rank) {
                        existed = true;
                        break;
                    }
                }
                else {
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

        // Inserting at index 0 and then sorting puts the new messages in order among the held
        // ones.
        chatMessages.addAll(0, newMessages);
        Collections.sort(chatMessages, messageComparator);

        // Logs the total size of chatMessages, not the count of new messages.
        Logger.d("JGGroupChatActivity", "Get %d messages",
                new Object[]{Integer.valueOf(chatMessages.size())});
        return count;
    }

    /**
     * Sends draftMessage as a group image (mode 3, send type 2), run on ChatHandler message 2. An
     * empty normalized name stops it with IDS_CHAT_00049 before anything is sent. After sending,
     * it reports the image event, releases BitmapHelper and appends the message at once. The
     * message is also left in sharedLock, where onResume reads it.
     */
    private void sendImage()
    {
        // The normalized name is stored in email, and an empty result is treated as an unusable
        // file.
        draftMessage.email = StringUtils.normalize(draftMessage.name);
        if (draftMessage.email == null || draftMessage.email.equals("")) {
            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00049);
            return;
        }

        ImGroupChat message = new ImGroupChat();
        message.subject = groupId;
        message.recordKey = UserSession.getInstance().getUser().account;
        message.sourceUrl = UserSession.getInstance().getJid();
        message.targetUrl = UserSession.getInstance().getUser().avatar;
        message.mode = 3;
        message.expiry = DateUtils2.nowMillis();
        // Uses the same clock offset as the other sends, so the comparator places the new message
        // last.
        message.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
        message.roomName = CommonUtils.getChannelCode();
        IxrarelService.getInstance().sendGroupMessage(currentChat, message, null, draftMessage, (byte) 2);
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

        StatAgent.report((byte) 6, params);

        BitmapHelper.release();

        if (sharedLock != null) {
            if (sharedLock instanceof ImGroupChat) {
                g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                chatAdapter.addItem((ListItem) (ImGroupChat) sharedLock);
                chatMessages.add((ImGroupChat) sharedLock);
            }
            chatAdapter.notifyDataSetChanged();
        }
        // Syncs or reloads the list only while the screen is in search-load mode.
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
        // Both animations run from alpha 1.0 to 1.0, so nothing fades. They serve as two-second
        // timers: their end listeners in setupListeners hide the toast or the record tip after
        // 2000 ms.
        animation = new AlphaAnimation(1.0f, 1.0f);
        animation.setDuration(2000);
        fadeOutAnimation = new AlphaAnimation(1.0f, 1.0f);
        fadeOutAnimation.setDuration(2000);

        // Normal mode scrolls to new rows only when the list is already at the bottom; send paths
        // switch to always-scroll before they add a row.
        g_listview_chat
            .setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        g_button_voice
            .setBackgroundResource(com.ui.worklog.R.drawable.enter_voice_selector);
        g_button_voice.setVisibility(View.GONE);

        g_button_oper
            .setBackgroundDrawable(getResources()
                                       .getDrawable(com.ixrarel.mobile.android.ixrarel.R.drawable.ic_public_top_ground));
        layoutInflater = getLayoutInflater();
        // The popup content holds the grid of actions (copy, resend, share, delete, revoke and so
        // on) shown on a long press; its size is wrap-content until showChatItemPopup sets the
        // width.
        popupContentView = layoutInflater
                               .inflate(com.ixrarel.mobile.android.ixrarel.R.layout.pop_edit, null);
        gridView = (GridView) popupContentView
                                  .findViewById(com.ixrarel.mobile.android.ixrarel.R.id.popedit_gridView);

        popupWindow = new PopupWindow(popupContentView,
                             ViewGroup.LayoutParams.WRAP_CONTENT,
                             ViewGroup.LayoutParams.WRAP_CONTENT);

        // Container and views that the recorder callback dims while recording and restores
        // afterwards.
        bottomContainer = PanelUtils.createPanelLayout(this);
        bottomContainer.setVisibility(View.GONE);
        bottomPanelViews = new View[] {g_ll_chat_bottom_chat};
        inputController = new FacePanel(this);
        // Tapping the network-status tip opens WapActivity with flag "aboutnet".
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

        ScreenStateMonitor.getInstance(getApplicationContext()).register();
    }

    /**
     * Opens the plus panel. The first call inflates the ViewStub, finds its grid and gives it a
     * ChatBottomAdapter and the item listener; later calls only make it visible. ViewStub.inflate
     * may run only once, because the stub leaves its parent, so bottomViewInflated guards it.
     * After inflation, ViewStub.setVisibility applies to the inflated view.
     */
    private void inflateBottomPanel() {
        if (!bottomViewInflated && !bottomViewVisible) {
            View panel = mBottomViewStub.inflate();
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

    /**
     * Reads GROUPNAME into the title, GROUPID into groupId and searchRecordId into locateMsgId. A
     * non-zero message id turns on search-load mode, so later loads follow the located page
     * instead of the newest one.
     */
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
            if (locateMsgId != 0 ) {
                setLoading(true);
            }
        }
    }

    /**
     * When both router_path and id are non-empty, id replaces groupId; otherwise the GROUPID value
     * stays.
     */
    private void readRouterExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String targetPath = intent.getStringExtra("router_path");
            String id = intent.getStringExtra("id");
            if (!TextUtils.isEmpty(targetPath) && !TextUtils.isEmpty(id)) {
                groupId = id;
            }
        }
    }

    ImEntity chatSession;

    ViewGroup containerView;

    View[] views;

    ImContactDetail fileInfo;

    private boolean faceVisible = false;

    private ContactGroup groupInfo = null;

    private boolean adapterReady = false;

    private EditPopAdapter faceAdapter = null;

    private ListDialog actionSheet = null;

    private UrlListAdapter actionSheetAdapter = null;

    String imageFileName = null;

    private File tempFile = null;

    public File voiceFile = null;

    private boolean hasPendingSend = false;

    private boolean initialScrollDone;


    /**
     * Restores the group's draft and then loads the group. A voice draft keeps its file and shows
     * its duration, for example 5 seconds as 5"; a text draft refills the input with its mentions.
     * The group comes from the notify store, and a background task posts its name to uiHandler
     * (what 6), which sets the title and the input hint. With flag true, it also loads local
     * history and syncs from the server when the connection state allows it. An empty id returns
     * at once.
     */
    private void loadChatItem(String id, boolean flag) {
        if (id == null || id.isEmpty()) {
            return;
        }
        // Load draft
        Object draft = AppState.drafts.get(id);
        if (draft != null) {
            DraftInfo info = (DraftInfo) draft;
            if (info.isVoice) {
                voiceFile = new File(info.text);
                if (voiceFile.exists()) {
                    fileInfo = CommonUtils.buildFileInfo(voiceFile);
                    int dur = AmrDurationReader.getInstance().getDuration(voiceFile.getPath());
                    recordVoiceTimeText.setText(dur + "\"");
                }
            } else {
                draftText = info.text;
                g_edittext.setTextWithMentions(info.mentions, info.text, true, false, formatParams);
                g_edittext.setSelection(g_edittext.getText().length());
                // Style 0 shows the text row and switches the send button on when the restored
                // text is not blank.
                setStyle((byte) 0);
            }
        }

        // Load chat
        if (ChatDataManager.getInstance() == null || ChatDataManager.getInstance().getNotifyStore() == null) {
            return;
        }
        groupInfo = ChatDataManager.getInstance().getNotifyStore().getContact(id);
        // The group is looked up on the calling thread; the task then sets currentChat and does
        // the history load and the server sync off the UI thread.
        AsyncTaskRunner.getInstance().execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                Message msg = uiHandler.obtainMessage();
                msg.what = 6;
                msg.obj = groupInfo.dept;
                msg.sendToTarget();

                currentChat = groupInfo;
                if (flag) {
                    loadMessages(id);
                    // The same connection and login test guards every network call in this class;
                    // when it fails, only the local history is loaded.
                    if (ConnectionState.pendingOp != 2 &&
                            AppState.loginState != 5 &&
                            AppState.loginState != 4) {
                        IxrarelService.getInstance().syncGroupMessages(groupInfo);
                    }
                }
            }
        });
    }


    /**
     * Loads the first page. With no searched message, or when the service finds no time for it,
     * the newest page loads as usual. Otherwise the draft and group load without history, and a
     * page from the found time replaces chatMessages. The row is then scrolled to after 400 ms and
     * briefly highlighted after 1200 ms.
     */
    private void locateMessage(String id) {
        if (locateMsgId == 0) {
            loadChatItem(id, true);
        } else {

            // Get the nearest time
            long targetTime = IxrarelService.getInstance().getLatestTime(id, locateMsgId);
            // Loading messages according to time
            if (targetTime == 0) {
                loadChatItem(id, true);
            } else {
                loadChatItem(id, false);
                List<ImGroupChat> list = IxrarelService.getInstance().loadGroupMessages(id, targetTime, AppState.pageLimit, true);
                chatMessages.clear();
                chatMessages.addAll(list);
                chatAdapter.setItems(chatMessages);
                // findItemPosition returns the row position at index 0 and, at index 1, 1 when the
                // message was sent by this user; that value picks the send or receive highlight.
                int[] itemPosition = chatAdapter.findItemPosition((long) locateMsgId);
                final int position = itemPosition[0];
                rx.Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object tick) {
                        onDelayed((Long) tick);
                    }

                    public void onDelayed(Long aLong) {
                        // The row is selected one past its adapter position; the child lookup at
                        // 1200 ms uses the same offset of one.
                        g_listview_chat.setSelection(position + 1);
                    }
                });
                final boolean isSend = itemPosition[1] == 1;
                rx.Observable.timer(1200L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object tick) {
                        onDelayed((Long) tick);
                    }

                    public void onDelayed(Long aLong) {
                       // From here on, onBottomReached may load further pages; before this, the
                       // first highlight step has not run.
                       initialScrollDone = true;

                        // Highlights only when the list has rows and is not being scrolled. The
                        // child index is the position minus the first visible position, plus the
                        // same offset of one.
                        if(null != g_listview_chat && !g_listview_chat.getIsScroll() && g_listview_chat.getCount() > 0){
                            int index = position - g_listview_chat.getFirstVisiblePosition();
                            View view = g_listview_chat.getChildAt(index + 1);
                            if (view != null) {
                                View itemView = null;
                                // Picks the view that carries the bubble background for the row's
                                // view type: 0 to 2 the text, 6 the location, 7 the file and 11
                                // the summary. Other types get no highlight.
                                switch (chatAdapter.getItemViewType(position)) {
                                    case 0:
                                    case 1:
                                    case 2:
                                        itemView = view.findViewById(R.id.chatitem_edittext_msg);
                                        break;
                                    case 6:
                                        itemView = view.findViewById(R.id.chatitemlocation_rl_location);
                                        break;
                                    case 7:
                                        itemView = view.findViewById(R.id.chatitemfile_rl_file);
                                        break;
                                    case 11:
                                        itemView = view.findViewById(R.id.chatitemsummary_ll);
                                        break;
                                    default:
                                        break;
                                }
                                if (null != itemView) {
                                    if (isSend) {
                                        itemView.setBackgroundResource(R.drawable.searchmsg_send_animation);
                                    } else {
                                        itemView.setBackgroundResource(R.drawable.searchmsg_recv_animation);
                                    }
                                    // The background must be an animation-list drawable for this
                                    // cast; start() then plays it once on the bubble.
                                    AnimationDrawable drawable = (AnimationDrawable) itemView.getBackground();
                                    drawable.start();
                                }
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * Loads a history page into chatMessages through the service, which answers with message 204.
     * After message 229 sets hasPendingSend, this does nothing. The second flag is true when
     * pendingOp is 1 or loginState is 3. autoScroll is passed once and then cleared.
     */
    private void loadMessages(String sessionId) {
        if (!hasPendingSend) {
            boolean loaded = ConnectionState.pendingOp == 1 || AppState.loginState == 3;
            IxrarelService.getInstance().loadMessageHistory(sessionId, AppState.pageLimit, chatMessages, loaded, autoScroll);
            autoScroll = false;
        }
    }


    /**
     * Finds the first image message (mode 3) in the list whose handler, left panel or right panel
     * has the session's id. It returns null for a null session, a null list or no match. Message
     * 216 uses it to cancel the transfer of that image.
     */
    private ChatMessageBase findMatchingMessage(ImEntity chatSession, ArrayList<ImGroupChat> messages) {
        if (chatSession != null && messages != null) {
            for (ImGroupChat msg : messages) {
                if (msg.mode != 3) {
                    continue;
                }

                if (msg.handler != null && chatSession.id.equals(msg.handler.id)) {
                    return msg;
                }
                if (msg.leftPanel != null && chatSession.id.equals(msg.leftPanel.id)) {
                    return msg;
                }

                if (msg.rightPanel != null && chatSession.id.equals(msg.rightPanel.id)) {
                    return msg;
                }
            }
        }
        return null;
    }


    /**
     * Creates the message-list adapter sized to the screen width, the operation-popup adapter on
     * gridView, and the link action sheet with its UrlListAdapter. The dialog factory is created
     * once and shared through UiConfig. adapterReady tells the first message 204 to scroll to the
     * bottom. The comparator must exist before any merge or sort, and currentChatType is a static
     * shared with MessageSender.
     */
    private void initAdapters() {
        formatParams = new HashMap<>();
        chatAdapter = new GroupMessageAdapter(JGGroupChatActivity.this);
        chatAdapter.setMode(screenWidth);
        g_listview_chat.setRefresh(true);
        g_listview_chat.setPAdapter(chatAdapter);

        faceAdapter = new EditPopAdapter(this);
        gridView.setAdapter(faceAdapter);

        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }

        actionSheet = UiConfig.dialogFactory.createTipDialog(this, R.string.IDS_CHAT_00039);
        actionSheetAdapter = new UrlListAdapter(this);
        actionSheet.setAdapter(actionSheetAdapter);
        adapterReady = true;
        messageComparator = new MessageComparator();
        updateEmptyView();
        MessageSender.currentChatType = "GROUP";
    }


    /**
     * Shows the group-list failure banner when there is no data manager, when maxRetries is 3 and
     * the store has no contacts, or when its contact list is null; otherwise it hides the banner.
     */
    private void updateEmptyView() {
        ChatDataManager manager = ChatDataManager.getInstance();
        if (manager == null || (AppUtils.maxRetries == 3 && manager.getNotifyStore().getContacts().size() <= 0) || manager.getNotifyStore().getContacts() == null) {
            failLinOut.setVisibility(View.VISIBLE);
        } else {
            failLinOut.setVisibility(View.GONE);
        }
    }


    /**
     * Handles results of the screens this one starts. Request 8, the mention picker, puts the
     * keyboard back even when cancelled, and every cancelled result then returns. Request 1 is the
     * camera shot, 2 the gallery, 4 and 2001 the review or drawing-board photo, 102 picked files,
     * 8 a chosen member to mention, 201 a file transfer-detail result and 273 a net-disk folder.
     */
    @Override
    protected void onActivityResult(int requestId, int resultCode, Intent data) {
        if (requestId == 8) {
            CommonUtils.toggleKeyboard(g_edittext);
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestId) {
            case 1:
                // Rebuilds the folder launchCamera wrote to, from the account name without "@" and
                // groupId; imageFileName still holds the name chosen there.
                final String path = AppUtils.baseDir + "/" + UserSession.current().getAccountName().replace("@", "") + "/" + "Image" +
                        "/" + groupId + "/";
                StringUtils.ensureDirectory(path);
                ImageReviewLauncher.startImageReview(this, path + imageFileName, true, false, 4, getPageTag());
                break;
            case 2:
                try {
                    // Get picture from data
                    if (data != null) {
                        Uri originalUri = data.getData();
                        if (originalUri != null) {
                            // From KitKat on, the content Uri is passed as a string with
                            // processPath true. Older versions look the file path up in the _data
                            // column, or fall back to the Uri's own path when the query returns no
                            // cursor.
                            if (WorklogUtils.isKitKatOrLater()) {
                                startImageReview(new String[]{originalUri.toString()}, true);
                            } else {
                                Cursor cursor = managedQuery(originalUri, new String[]{"_data"}, null, null, null);
                                if (cursor == null) {
                                    startImageReview(new String[]{originalUri.getPath()}, false);
                                    return;
                                }
                                // Get the index of the field according to the returned cursor
                                int column_index = cursor.getColumnIndexOrThrow("_data");
                                cursor.moveToFirst();
                                final String imagePath = cursor.getString(column_index);
                                String path1 = cursor.getString(0);
                                ImageReviewLauncher.startImageReview(this, imagePath, true, false, 4, getPageTag());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 2001: // the drawing board's picture (CanvasLauncher), handed back as the one chosen photo
            case 4:
                //From common component
                List<PhotoItem> result = getPhotosFromIntent(data);
                if (result != null && result.size() != 0) {
                    PhotoItem photoItem = result.get(0);
                    Object chatMessage = buildImageMessage(photoItem, photoItem.isOriginal());
                    if (chatMessage != null && chatMessage instanceof ImGroupChat) {
                        ImGroupChat msg = (ImGroupChat) chatMessage;
                        if (chatAdapter != null && chatMessages != null && g_listview_chat != null) {
                            chatAdapter.addItem((ListItem) msg);
                            // The message can already be in chatMessages, so it is added only
                            // once; the list then selects the last row.
                            if (!chatMessages.contains(msg)) {
                                chatMessages.add(msg);
                            }
                            g_listview_chat.setSelection(chatAdapter.getCount() - 1);
                        }
                    }
                }
                scrollToBottom(true);
                break;
            case 102:
                // Each picked file goes out as a mode 7 message through sendVoiceMessage, which
                // uses send type 0 for it.
                ArrayList<String> paths = MediaPicker.getPathsFromIntent(data);
                if (paths == null || paths.size() == 0) {
                    break;
                }
                for (String fPath : paths) {
                    File f = new File(fPath);
                    ImContactDetail detail = CommonUtils.buildFileInfo(f);
                    sendVoiceMessage(detail, (short) 7);
                }

                break;
            case 8: {
                if (data == null) {
                    return;
                }
                // The picker returns the member id, display name and cursor position. The
                // all-members id gets a synthetic member whose contact carries the all-members id
                // and name. Any other id is looked up among the group's members. The mention is
                // inserted only for an ImMember.
                String userId = data.getStringExtra("jgroupAtoResultJidWhat");
                String userName = data.getStringExtra("jgroupAtoResultNameWhat");
                int cursorPosition = data.getIntExtra("jgroupAtoResultIndexWhat", 0);
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName) || null == g_edittext) {
                    return;
                }

                Object contact;
                if (getResources().getString(R.string.IDS_AT_ALL_GROUP_ID).equalsIgnoreCase(userId)) {
                    contact = new ImMember();
                    ((ImMember) contact).displayName = getResources().getString(R.string.IDS_AT_ALL);
                    ((ImMember) contact).contact = new ImLocContact();
                    ((ImMember) contact).contact.id = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
                    ((ImMember) contact).contact.name = getResources().getString(R.string.IDS_AT_ALL);
                } else {
                    contact = ChatDataManager.getInstance().getNotifyItem(groupId).members.findMember(userId);
                }

                if (contact != null && contact instanceof ImMember) {
                    g_edittext.insertMentionAt(userName, ((ImMember) contact).contact, cursorPosition);
                    return;
                }

            }
            break;

            case 201:
                final String msgId = data.getStringExtra("msgIdWhat");
                if (TextUtils.isEmpty(msgId)) {
                    return;
                }

                // The transfer-detail screen reports a message id; when it is the one
                // pendingMessage was opened with, that message and its file are removed.
                if (pendingMessage != null && TextUtils.equals(msgId, pendingMessage.roomId)) {
                    removeMessage(pendingMessage, true);
                    return;
                }
                break;

            case 273:
                // chatSession was set by the file menu's net-disk item (type 15). The chosen
                // folder commits that file on an IO thread, and the result token shows a success
                // or failure toast on the main thread.
                if (chatSession != null) {
                    ChoiceNetPathActivity.handlePathResult(requestId, resultCode, data,
                            new TaskListenerAdapter() {
                                @Override
                                public void onItemUpdated(boolean isError, String filePath, String fileId, int fromType) {
                                    if (!isError) {
                                        IxrarelService.getInstance().commitToNetDisk(chatSession, fileId, fromType)
                                                .subscribeOn(rx.schedulers.Schedulers.io())
                                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                                .subscribe(new rx.Subscriber() {
                                                    @Override
                                                    public void onCompleted() {
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        Logger.error("commitFileToNetDisk", e.getMessage());
                                                    }

                                                    @Override
                                                    public void onNext(Object tokenSuccess) {
                                                        onTokenReceived((EimUpNetDiskTokenHandler.TokenRetryState) tokenSuccess);
                                                    }

                                                    public void onTokenReceived(EimUpNetDiskTokenHandler.TokenRetryState state) {
                                                        if (state.success) {
                                                            ToastUtil.show(JGGroupChatActivity.this, getString(R.string.app_edit_complete));
                                                        } else {
                                                            ToastUtil.show(JGGroupChatActivity.this, getString(R.string.IDS_ENC_0067));
                                                        }
                                                    }
                                                });
                                    }
                                }
                            });
                    chatSession = null;
                }

                break;
        }
    }


    /**
     * Entry for edit image
     */
    public void startImageReview(String[] photoPath, boolean processPath) {
        ChatActivity.cacheDir = null;
        ChatActivity.cameraTempFile = null;
        tempFile = null;
        Intent intent = new Intent(this, ImageReView.class);
        CanvasParams canvasParams = new CanvasParams();
        canvasParams.chatType = "JGGROUP";
        canvasParams.chatGuid = groupId;
        canvasParams.action = "REVIEW_SEND";
        canvasParams.paths = photoPath;
        intent.putExtra("GUID", canvasParams);
        intent.putExtra("PROVIDER_PATH", processPath);
        intent.putExtra("IS_CAMERA", faceVisible);
        sharedLock = null;
        startActivityForResult(intent, 4);
    }

    ImageView iconView;


    private BroadcastReceiver broadcastReceiver;

               // 用于显示会话菜单
    private JVIEWEditText copyEditText = null;

 // 底部添加按钮
    ArrayList<ListItem> attachedItems = new ArrayList<ListItem>();

    private View.OnClickListener addOperateClickListener = null;

    /**
     * True while a recording runs. The timer thread loops while it holds, so finishRecording stops
     * the loop by clearing it.
     */
    volatile boolean inputLocked = false;

    /**
     * True while the voice recorder panel is shown. setBottomPanelMode clears it,
     * showVoiceRecorder sets it, and the add button uses it to choose between recorder and
     * keyboard.
     */
    private boolean isInputFocused = false;

    boolean bottomPanelShown = false;

    /**
     * Runnable for message 232's scheduler; it is removed from the scheduler in onDestroy before
     * shutdown.
     */
    private final DelayedChatAction delayedChatAction = new DelayedChatAction(this);

    /**
     * Set to 3 when the invite flow opens the member picker, so message 530 reports the invite
     * result only then. An unknown picker result sets it to -1.
     */
    private byte chatMode;

    CustomContentDialog customDialog;

    /**
     * Set once loadMoreHistory gets a short page; after that no further pages load and the first
     * 204 result no longer forces a scroll to the bottom.
     */
    boolean isInfoShown;


    /**
     * Wires the title buttons, input bar, list, adapter callbacks, popups, animations, text
     * watcher, recorder and mention picker to this activity. It must run after initAdapters and
     * initBottomViews, because it uses chatAdapter, gridView, actionSheet and the two animations
     * made there.
     */
    private void setupListeners() {
        g_button_return.setOnClickListener(this);
        g_button_oper.setOnClickListener(this);
        g_button_switchFaceKeyboard_btn.setOnClickListener(this);
        g_button_addOperate_btn.setOnClickListener(this);
        g_button_switchVoiceTextSend_rl.setOnClickListener(this);
        failLinOut.setOnClickListener(this);
        g_textview_name.setOnClickListener(this);
        setupVoiceButton();
        addOperateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitChat();
            }
        };
        // Pull-to-refresh loads an older page. Normal transcript mode keeps the list from jumping
        // to the bottom when the page arrives in message 204.
        g_listview_chat.setonRefreshListener(new JVIEW_ListView.RefreshListener() {
            @Override
            public void onRefresh() {
                g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                loadMessages(groupId);
            }
        });

        /* 下拉刷新的监听 */
        g_listview_chat.setOnRefreshActionListener(new JVIEW_ListView.RefreshActionListener() {

            @Override
            public void onRefreshTriggered(boolean triggered) {
                // When a pull did not start a load and neither the progress bar nor the tip is
                // showing, the IDS_CHAT_00069 tip appears and fadeOutAnimation hides it again
                // after two seconds.
                if (!triggered && g_smoothProgressBar.getVisibility() == View.GONE && g_tv_record.getVisibility() == View.GONE) {
                    g_tv_record.setVisibility(View.VISIBLE);
                    g_tv_record.setText(getResources().getString(R.string.IDS_CHAT_00069));
                    g_tv_record.setAnimation(fadeOutAnimation);
                    fadeOutAnimation.start();
                }
            }
        });

        // The row hands over the sender id; the avatar opens that user's info page.
        chatAdapter.setAvatarClickListener(new ChatItemBase.ItemActionCallback() {
            @Override
            public void onItemAction(int which, Object data) {
                if (data != null) {
                    MessageBase item = loadSender(data);
                    CommonUtils.openUserInfo(JGGroupChatActivity.this, item);
                }
            }
        });

        chatAdapter.setContentClickListener(new ChatItemBase.ClickCallback() {
            @Override
            public void onClick(int which, Object data) {
                if (data != null) {
                    MessageBase contact = loadSender(data);
                    // Tapping your own entry inserts no mention; only other members can be
                    // mentioned (the rows hand on the sender's user id).
                    if (!data.equals(UserSession.getInstance().getUserId())) {
                        if (g_edittext != null) {
                            if (contact != null) {
                                g_edittext.insertMention(contact.name, contact);
                                g_edittext.requestFocus();
                                CommonUtils.toggleKeyboard(g_edittext);
                                trackTextboxClick();
                            }
                        }
                    }
                }
            }
        });

        // A tapped text with links hands over a Set, which fills the action sheet; other payload
        // types are ignored.
        chatAdapter.setUrlClickListener(new ChatTextAdapter.OnUrlClickListener() {
            @Override
            public void onUrlClick(int position, Object urls) {
                if (urls instanceof Set) {
                    Set actionItems = (Set) urls;
                    actionSheetAdapter.setUrls(actionItems);
                    ActionSheetController.instance.show(actionSheet);
                }
            }
        });

        // Message 204 shows IDS_CHAT_00070 when the list is empty. Once rows exist, that tip is
        // replaced by IDS_CHAT_00069 and fades out after two seconds.
        chatAdapter.setCountListener(new ChatListAdapter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                if (count > 0) {
                    String str = getResources().getString(R.string.IDS_CHAT_00070);
                    String strRecord = g_tv_record.getText().toString();
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(strRecord) && str.equals(strRecord)) {
                        g_tv_record.setVisibility(View.VISIBLE);
                        g_tv_record.setText(getResources().getString(R.string.IDS_CHAT_00069));
                        g_tv_record.setAnimation(fadeOutAnimation);
                        fadeOutAnimation.start();
                    }
                }
            }
        });

        // Handles taps on message content. A GroupMessage in state 0 opens the invite picker for
        // this group, sets chatMode 3 and reports the invite event. A chat message acts by its
        // mode: 3 image, 4 voice, 6 location, 7 file, 8 share card and 13 re-edit of a revoked
        // text. The list is set to normal transcript mode first, so the tap does not scroll it.
        chatAdapter.setDownloadListener(new ChatItemBase.ItemTextCallback() {
            @Override
            public void onItemText(int which, Object data, String extra) {
                if (data instanceof GroupMessage) {
                    if (((GroupMessage) data).state == 0) {
                        chatMode = 3;
                        String title = ChooseUserHelper.joinGroupNames(groupId);
                        Intent intent = new ChooseIntentBuilder()
                                .setTarget(JGGroupChatActivity.this, NewChooseUserActivity.class)
                                .setFlag((byte) 3).setFlagId(groupId)
                                .setFilterId(title)
                                .build();
                        startActivity(intent);

                        StatAgent.onEvent((byte) 8, new EventParams()
                                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserJid()))
                                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserJid()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "group")
                                .put("event_id", "invite_contact")
                                .put("event_entrance", "chat_group_createGroupActionMsg")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                    }
                } else if (data instanceof ChatMessageBase) {
                    if (g_listview_chat.getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                        g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    }
                    final ChatMessageBase imContent = ((ChatMessageBase) data);
                    ImEntity im = imContent.handler;
                    switch (imContent.mode) {
                        case 3: // 图片消息
                            if (im != null) {
                                // Image taps need mounted external storage; without it the storage
                                // toast shows and nothing else happens.
                                if (!CommonUtils.isExternalStorageMounted()) {
                                    showToast(R.string.IDS_CHAT_00044);
                                    break;
                                }
                                File checkFile = new File("" + im.detail.name);
                                // Goes on when the image file exists, or when flag is not 3 and
                                // sex is not 1; otherwise the storage toast at the end of this
                                // branch is shown.
                                if (im.flag != 3 && im.sex != 1 || checkFile.exists()) {
                                    if (im.sex != 1 && im.sex != 2) {
                                        if (im.sex == 2 && (im.flag == 0 || im.flag == 4)) {
                                            if (ConnectionState.pendingOp != 2
                                                    && AppState.loginState != 5
                                                    && AppState.loginState != 4) {
                                                // A download is refused when free storage is not
                                                // larger than the file's size, for example 1,000
                                                // bytes free for a 1,000-byte image.
                                                if ((CommonUtils.getAvailableStorageBytes() <= im.detail.size)) {
                                                    ToastUtil.show(JGGroupChatActivity.this,
                                                            R.string.no_sdcard);
                                                    break;
                                                }
                                                IxrarelService.getInstance()
                                                        .fetchObject(im, im.name, (byte) im.sex, im.category, groupId);
                                                break;
                                            }
                                            showToast(R.string.IDS_OTHER_00147);
                                            break;
                                        }
                                        if (im.sex == 2 && im.flag == 1) {
                                            IxrarelService.getInstance().cancelTransfer(im);
                                            break;
                                        }
                                        if (im.sex == 2 && im.flag == 6) {
                                            if (ConnectionState.pendingOp != 2
                                                    && AppState.loginState != 5
                                                    && AppState.loginState != 4) {
                                                if ((CommonUtils.getAvailableStorageBytes() <= im.detail.size)) {
                                                    ToastUtil.show(JGGroupChatActivity.this,
                                                            R.string.no_sdcard);
                                                    break;
                                                }
                                                TransferActions.startTransfer(im, groupId);
                                                break;
                                            }
                                            showToast(R.string.IDS_OTHER_00147);
                                            break;
                                        }
                                        if (im.sex == 2 && im.flag == 2) {
                                            if (ConnectionState.pendingOp != 2
                                                    && AppState.loginState != 5
                                                    && AppState.loginState != 4) {
                                                if ((CommonUtils.getAvailableStorageBytes() <= im.detail.size)) {
                                                    ToastUtil.show(JGGroupChatActivity.this,
                                                            R.string.no_sdcard);
                                                    break;
                                                }
                                                IxrarelService.getInstance()
                                                        .fetchObject(im, im.name, (byte) im.sex, im.category, groupId);
                                                break;
                                            }
                                            showToast(R.string.IDS_OTHER_00147);
                                        }
                                        break;
                                    }
                                    // For sex 1 or 2 the photo review opens. Any earlier receiver
                                    // is unregistered first, so only one listens for the review's
                                    // forward broadcast.
                                    sharedLock = null;
                                    if (broadcastReceiver != null) {
                                        LocalBroadcastManager.getInstance(getApplicationContext())
                                                .unregisterReceiver(broadcastReceiver);
                                    }
                                    broadcastReceiver = new BroadcastReceiver() {

                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            // The review screen broadcasts is_transmit when the
                                            // user forwards; an image is then shared through
                                            // CommonUtils with this group and the message's
                                            // roomName.
                                            if (intent.getBooleanExtra("is_transmit", false)) { // 图片转发
                                                if (imContent.mode == 3) {
                                                    // 图片分享
                                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 1,
                                                            ChatPhotoReviewActivity.getMediaItem(imContent), groupInfo, imContent.roomName);
                                                } else if (imContent.mode != 13) {
                                                    ToastUtil.show(JGGroupChatActivity.this, com.prilaria.R.string.IDS_SHARE_0003);
                                                }
                                            }
                                        }
                                    };
                                    IntentFilter intentFilter = new IntentFilter("ImageReView.transmit.action");
                                    LocalBroadcastManager.getInstance(getApplicationContext())
                                            .registerReceiver(broadcastReceiver, intentFilter);
                                    // The review gets every row of the adapter and the tapped
                                    // index, so it can page through the group's pictures.
                                    ChatPhotoReviewActivity.launchReview(JGGroupChatActivity.this, chatAdapter.getItems(), groupInfo, which, imContent.roomName);
                                    break;
                                }
                                showToast(R.string.IDS_CHAT_00044);
                            }
                            break;
                        case 4:
                            if (im != null) {
                                // Plays own voice messages (sex 1) and received ones that are
                                // downloaded (sex 2, flag 3).
                                if (im.sex == 1 || im.sex == 2 && im.flag == 3) {
                                    playVoice(imContent, (byte) im.sex);
                                }
                                // A received voice message that still needs downloading is put in
                                // AppState.chatMessages under its handler id. When message 219
                                // reports the finished download, that entry makes it play at once.
                                if (im.sex == 2 && (im.flag == 0 || im.flag == 4 || im.flag == 2)) {
                                    if (ConnectionState.pendingOp == 2) {
                                        showToast(R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (AppState.loginState != 5 && AppState.loginState != 4) {
                                        if ((CommonUtils.getAvailableStorageBytes() <= im.detail.size)) {
                                            ToastUtil.show(JGGroupChatActivity.this,
                                                    R.string.no_sdcard);
                                            break;
                                        }
                                        AppState.chatMessages
                                                .put(im.id, imContent);
                                        IxrarelService.getInstance()
                                                .fetchObject(im, im.name, (byte) im.sex, im.category, groupId);
                                        break;
                                    }
                                    showToast(R.string.IDS_OTHER_00147);
                                    break;
                                }
                                if (im.sex == 2 && im.flag == 6) {
                                    TransferActions.startTransfer(im, groupId);
                                }
                            }
                            break;
                        case 6:
                            // Location mode 1 opens the map on the message's point, with the
                            // roomName as CLIENTID.
                            MapSettings.locationMode = 1;
                            if (data instanceof ImGroupChat) {
                                ImGroupChat gMsg = (ImGroupChat) data;
                                openLocation(gMsg.owner2.latitude, gMsg.owner2.longitude, gMsg.owner2.address, gMsg.roomName);
                            }
                            break;
                        case 7:
                            if (im != null) {
                                if (!CommonUtils.isExternalStorageMounted()) {
                                    showToast(R.string.IDS_CHAT_00044);
                                    break;
                                }
                                // For received files (sex 2), flags 0, 2 and 4 start a download
                                // when online and storage allows. Flag 1 cancels the running
                                // transfer, and flag 3 opens the file with a viewer.
                                if (im.sex == 2) {
                                    if (im.flag != 0 && im.flag != 2 && im.flag != 4) {
                                        if (im.flag == 1) {
                                            IxrarelService.getInstance().cancelTransfer(im);
                                            chatAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                        // When the downloaded file is gone, flag goes back to 0,
                                        // so the next tap downloads it again.
                                        if (im.flag == 3 && !openFileWithViewer(im.detail)) {
                                            im.flag = 0;
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                    if (ConnectionState.pendingOp == 2) {
                                        showToast(R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (AppState.loginState != 5 && AppState.loginState != 4) {
                                        if ((CommonUtils.getAvailableStorageBytes() <= im.detail.size)) {
                                            ToastUtil.show(JGGroupChatActivity.this,
                                                    R.string.no_sdcard);
                                            break;
                                        }
                                        IxrarelService.getInstance().fetchObject(im, im.name, (byte) im.sex, im.category, groupId);
                                        chatAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                    showToast(R.string.IDS_OTHER_00147);
                                    break;
                                }
                                // For an own file (sex 1), the transfer-detail screen opens, and
                                // pendingMessage lets its result remove the message.
                                if (im.sex == 1) {
                                    pendingMessage = imContent;
                                    CommonUtils.openFileTransferDetail(JGGroupChatActivity.this, imContent, groupInfo);
                                }
                            }
                            break;
                        case 8:
                            onBannerClientRemove(data);
                            break;
                        case 13:
                            // RE_EDIT appends the revoked text after what is already typed and
                            // marks its mentions again. Each mention's start is shifted by the old
                            // text length; for example, with "ok " typed (length 3), a mention at
                            // 0 starts at 3.
                            if ("RE_EDIT".equals(extra)) {
                                String currentText = g_edittext.getMsg();
                                int startIndex = currentText.length();
                                ImGroupChat record = (ImGroupChat) imContent;
                                StringBuilder builder = new StringBuilder();
                                builder.append(currentText);
                                builder.append(imContent.content);
                                g_edittext.setFormattedText(builder.toString(), imContent.flags > 0, false, null);
                                g_edittext.setSelection(g_edittext.getText().length());
                                if (record.members != null) {
                                    for (ImRecord item : record.members) {
                                        MessageBase contact =
                                                IxrarelService.getInstance().buildMessage(item.name, (String) null);
                                        if (contact != null) {
                                            g_edittext.markMention(item.start + startIndex, item.end, contact);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // Handles long presses by opening the operation popup. ItemExtra rows and text, location
        // and share messages always get it. Images need an existing file that is downloaded (flag
        // 3) or own with flag 4 or 0. Voice needs an existing file with direction 1. Image, voice
        // and file rows without a handler return false, so the press is not consumed.
        chatAdapter.setRetryListener(new ChatItemBase.ItemLongClickCallback() {
            @Override
            public boolean onItemLongClick(int which, Object data, View anchor) {
                boolean result = true;
                ChatMessageBase imContent = null;
                ItemExtra itemExtra = null;

                if (data instanceof ChatMessageBase) {
                    imContent = (ChatMessageBase) data;
                } else if (data instanceof ItemExtra) {
                    itemExtra = (ItemExtra) data;
                }

                if (itemExtra != null) {
                    showChatItemPopup(anchor, itemExtra, 0, false);
                } else if (imContent != null) {
                    ImEntity im = imContent.handler;
                    switch (imContent.mode) {
                        case 0:
                        case 1:
                            showChatItemPopup(anchor, imContent, imContent.mode, false);
                            break;
                        case 3:
                            if (im == null) {
                                result = false;
                                break;
                            }

                            if (CommonUtils.isExternalStorageMounted()) {
                                try {
                                    File fileInfo = new File(im.detail.name);

                                    if (fileInfo.exists()
                                            && (im.flag == 3 || im.sex == 1 && (im.flag == 4 || im.flag == 0))) {
                                        showChatItemPopup(anchor, imContent, imContent.mode, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 4:
                            if (im == null) {
                                result = false;
                                break;
                            }

                            if (CommonUtils.isExternalStorageMounted()) {
                                try {
                                    File fileInfo = new File(im.detail.name);

                                    if (fileInfo.exists() && imContent.direction == 1) {
                                        showChatItemPopup(anchor, imContent, imContent.mode, false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 6:
                        case 8:
                            showChatItemPopup(anchor, imContent, imContent.mode, false);
                            break;
                        case 7:
                            if (im == null) {
                                result = false;
                                break;
                            }

                            try {
                                showChatItemPopup(anchor, imContent, imContent.mode, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        default:
                            break;
                    }
                }

                return result;
            }
        });

        // Handles a tap on an own file's status (sex 1) while online; offline it shows the network
        // toast. Flags 0, 1 and 6 restart the transfer. Flags 2 and 4 restart it for flag 2 when
        // NetworkInfo2.type is not 0, and otherwise open the failure dialog; a type of 0 sets its
        // isMessage2 argument.
        chatAdapter.setSelectionListener(new ChatItemBase.ClickCallback() {
            @Override
            public void onClick(int which, Object data) {
                // Casts without a check; the adapter hands over a ChatMessageBase here.
                ChatMessageBase imContent = (ChatMessageBase) data;
                ImEntity im = imContent.handler;

                if (ConnectionState.pendingOp != 2 && AppState.loginState != 5
                        && AppState.loginState != 4) {
                    if (im != null && im.sex == 1) {
                        if (im.flag != 2 && im.flag != 4) {
                            if (im.flag != 1 && im.flag != 6) {
                                if (im.flag == 0) {
                                    if (im.sex == 1) {
                                        TransferActions.startTransfer(im, groupId);
                                    }
                                }
                            } else {
                                TransferActions.startTransfer(im, groupId);
                            }
                        } else {
                            if (im.sex == 2 && (CommonUtils.getAvailableStorageBytes() <= im.detail.size)) {
                                ToastUtil.show(JGGroupChatActivity.this,
                                        R.string.no_sdcard);
                                return;
                            }
                            if (NetworkInfo2.type == 0) {
                                showSendFailureDialog(imContent, groupId, false, true);
                            } else if (im.flag == 2) {
                                TransferActions.startTransfer(im, groupId);
                            } else {
                                showSendFailureDialog(imContent, groupId, false, false);
                            }
                        }
                        chatAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast(R.string.IDS_OTHER_00147);
                }
            }
        });

        // 会话操作列表点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Acts on the chosen popup item by the message's mode and the item's type: 1
                // resend or download, 2 edit, 3 share, 4 delete, 5 and 8 file retry, 14 revoke, 15
                // save to net disk. Items for an ItemExtra act on every message with its
                // messageId. The popup is dismissed afterwards.
                PopMenuItem clickItem = (PopMenuItem) parent.getItemAtPosition(position);
                if (clickItem.message instanceof ChatMessageBase) {
                    ChatMessageBase imContent = (ChatMessageBase) clickItem.message;
                    switch (imContent.mode) {
                        case 0:
                        case 1:
                            switch (clickItem.type) {
                                case 0:// 复制
                                    if (copyEditText != null) {
                                        copyEditText.setCopy(copyEditText.getText());
                                        showToast(R.string.IDS_CHAT_00029);
                                    }
                                    break;
                                case 1: {
                                    // Resending a text removes the old copy with its file and
                                    // sends a fresh message with new times and channel. Its
                                    // mentions are kept when present. The group's draft is
                                    // dropped.
                                    removeMessage(imContent, true);
                                    g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    ImGroupChat transmitMsg = new ImGroupChat();
                                    transmitMsg.subject = groupId;
                                    transmitMsg.recordKey = UserSession.getInstance().getUser().uid;
                                    transmitMsg.sourceUrl = UserSession.getInstance().getUserJid();
                                    transmitMsg.targetUrl = UserSession.getInstance().getUser().displayName;
                                    transmitMsg.mode = imContent.mode;
                                    transmitMsg.content = imContent.content;
                                    transmitMsg.expiry = DateUtils2.nowMillis();
                                    // lastActive adds AppUtils.timestamp to local time, which is
                                    // assumed to be the server clock offset. MessageComparator
                                    // sorts on this field, so the resent message lands at the end.
                                    transmitMsg.lastActive = DateUtils2.nowMillis()
                                            + AppUtils.timestamp;
                                    transmitMsg.roomName = CommonUtils.getChannelCode();
                                    if (imContent instanceof ImGroupChat && ((ImGroupChat) imContent).members != null && ((ImGroupChat) imContent).members.size() > 0) {
                                        transmitMsg.members = ((ImGroupChat) imContent).members;
                                    }
                                    IxrarelService.getInstance().sendGroupMessage(groupInfo, transmitMsg, null, null, (byte) 0);
                                    chatMessages.add(transmitMsg);
                                    chatAdapter.addItem(transmitMsg);
                                    draftText = null;
                                    AppState.drafts.remove(groupInfo.jid);
                                    break;
                                }
                                case 3:
                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 0, imContent, groupInfo, imContent.roomName);
                                    break;
                                case 4:
                                    removeMessage(imContent, true);
                                    break;
                                case 14:
                                    revokeMessage(imContent);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 3:
                        case 4: {
                            ImEntity im = imContent.handler;
                            switch (clickItem.type) {
                                case 1:
                                    // State 5 resends the picture or voice with its existing
                                    // handler and file; any other state queues a download instead.
                                    if (imContent.state == 5) {
                                        removeMessage(imContent, false);
                                        g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                        ImGroupChat imGroupChat = new ImGroupChat();
                                        imGroupChat.subject = groupId;
                                        imGroupChat.recordKey = UserSession.getInstance().getUser().uid;
                                        imGroupChat.sourceUrl = UserSession.getInstance().getUserJid();
                                        imGroupChat.targetUrl = UserSession.getInstance().getUser().displayName;
                                        imGroupChat.mode = imContent.mode;
                                        imGroupChat.content = imContent.content;
                                        imGroupChat.expiry = DateUtils2.nowMillis();
                                        imGroupChat.lastActive = DateUtils2.nowMillis()
                                                + AppUtils.timestamp;
                                        imGroupChat.roomName = CommonUtils.getChannelCode();
                                        imGroupChat.handler = im;
                                        IxrarelService.getInstance()
                                                .sendGroupMessage(groupInfo, imGroupChat, im.id, im.detail, (byte) im.category);
                                        chatMessages.add(imGroupChat);
                                        chatAdapter.addItem(imGroupChat);
                                        AppState.drafts.remove(groupInfo.jid);
                                        break;
                                    }
                                    // 先传输到队列里面去
                                    IxrarelService.getInstance()
                                            .fetchObject(im, im.name, (byte) im.sex, im.category, groupId);
                                    break;
                                case 2: {// 编辑
                                    if (CommonUtils.isStorageLow(5)) {
                                        showToast(R.string.IDS_OTHER_00142);
                                        break;
                                    }
                                    CanvasParams params = new CanvasParams();
                                    params.chatType = "JGGROUP";
                                    params.chatGuid = groupId;
                                    params.action = "REVIEW_SEND";
                                    String path = null;
                                    if (imContent.handler != null && imContent.handler.flag == 3) {
                                        path = imContent.handler.detail.name;
                                    } else {
                                        path = imContent.handler.detail.name;
                                    }
                                    CanvasLauncher.a(JGGroupChatActivity.this, params, path, false);
                                    break;
                                }
                                case 3:
                                    if (imContent.mode == 3) { // 图片分享
                                        CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 1, ChatPhotoReviewActivity.getMediaItem(imContent), groupInfo, imContent.roomName);
                                        break;
                                    }
                                    if (imContent.mode != 13) {
                                        ToastUtil.show(JGGroupChatActivity.this, com.prilaria.R.string.IDS_SHARE_0003);
                                    }
                                    break;
                                case 4:
                                    removeMessage(imContent, true);
                                    break;
                                case 14:
                                    revokeMessage(imContent);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 6: {
                            // The location is looked up by the sender's user id, kind 3 and the
                            // message id, for the resend and share items below.
                            String[] scope = StringUtils.splitJid(imContent.sourceUrl);
                            LocationInfo locationInfo = IxrarelService.getInstance().findLocation(scope[0], 3,
                                    String.valueOf(imContent.messageId));
                            switch (clickItem.type) {
                                case 1:
                                    removeMessage(imContent, true);
                                    g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (clickItem.message != null && clickItem.message instanceof ImGroupChat) {
                                        ImGroupChat imGroupChat = (ImGroupChat) clickItem.message;
                                        imGroupChat.expiry = DateUtils2.nowMillis();
                                        imGroupChat.lastActive = DateUtils2.nowMillis()
                                                + AppUtils.timestamp;
                                        // Setting messageId to 0 sends the same object as a new
                                        // message; only the times are refreshed.
                                        imGroupChat.messageId = 0;
                                        IxrarelService.getInstance().sendGroupLocation(groupInfo, imGroupChat, locationInfo);
                                        chatMessages.add(imGroupChat);
                                        chatAdapter.addItem(imGroupChat);
                                    }
                                    break;
                                case 3:
                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 2, locationInfo, groupInfo, imContent.roomName);
                                    break;
                                case 14:
                                    revokeMessage(imContent);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 7: {
                            ImEntity im = imContent.handler;
                            switch (clickItem.type) {
                                case 5:
                                    // File retries are skipped while the transfer state is 4. Item
                                    // 5 asks through the failure dialog; item 8 restarts at once,
                                    // unless NetworkInfo2.type is 0.
                                    if (TransferActions.getState(im) != 4) {
                                        showSendFailureDialog(imContent, groupId, true, false);
                                    }
                                    break;
                                case 8:
                                    if (TransferActions.getState(im) != 4) {
                                        if (NetworkInfo2.type == 0) {
                                            showSendFailureDialog(imContent, groupId, false, true);
                                        } else {
                                            TransferActions.startTransfer(im, groupId);
                                            if (chatAdapter != null) {
                                                chatAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    break;
                                case 15:
                                    // Remembers the file for the net-disk result, which returns to
                                    // onActivityResult with request 273.
                                    chatSession = im;
                                    ChoiceNetPathActivity.start(self());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 8:
                            switch (clickItem.type) {
                                case 1:
                                    removeMessage(imContent, true);
                                    g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (clickItem.message != null && clickItem.message instanceof ImGroupChat) {
                                        ImGroupChat transmitMsg = (ImGroupChat) clickItem.message;
                                        transmitMsg.expiry = DateUtils2.nowMillis();
                                        transmitMsg.lastActive = DateUtils2.nowMillis()
                                                + AppUtils.timestamp;
                                        transmitMsg.messageId = 0;
                                        String photobase64 = null;
                                        // When the card has an image path,
                                        // BitmapHelper.compressImage output is Base64-encoded and
                                        // sent with the text.
                                        if (transmitMsg.callback.imagePath != null) {
                                            byte[] data = BitmapHelper.compressImage(transmitMsg.callback.imagePath, null, 40, 40, null, 100);
                                            photobase64 = Base64Codec.encode(data);
                                        }
                                        IxrarelService.getInstance().sendGroupText(groupInfo, transmitMsg, photobase64);
                                        chatMessages.add(transmitMsg);
                                        chatAdapter.addItem(transmitMsg);
                                    }
                                    break;
                                case 3:
                                    if (clickItem.message instanceof ImGroupChat) {
                                        ImGroupChat item = (ImGroupChat) clickItem.message;
                                        CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 3, item.callback, groupInfo, item.roomName);
                                    }
                                    break;
                                case 14:
                                    revokeMessage(imContent);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    dismissOperatePopup();
                } else if (clickItem.message instanceof ItemExtra) {
                    ItemExtra itemExtra = (ItemExtra) clickItem.message;
                    switch (clickItem.type) {
                        case 0:// 复制
                            if (copyEditText != null) {
                                copyEditText.setCopy(copyEditText.getText());
                                showToast(R.string.IDS_CHAT_00029);
                            }
                            break;
                        case 3:
                            for (ChatMessageBase model : chatMessages) {
                                if (model.messageId == itemExtra.messageId) {
                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 0, model, groupInfo, model.roomName);
                                }
                            }
                            break;
                        case 4:
                            // Iterates over a copy, because removeMessage removes from
                            // chatMessages and would break an iterator over the list itself.
                            for (ChatMessageBase model : new ArrayList<ImGroupChat>(chatMessages)) {
                                if (model.messageId == itemExtra.messageId) {
                                    removeMessage(model, true);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    dismissOperatePopup();
                }
            }
        });
        // Any touch on the popup's content dismisses it; returning true consumes the touch.
        popupContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow.isShowing()) {
                    dismissOperatePopup();
                }
                return true;
            }
        });
        popupWindow.setTouchable(true);
        // Back dismisses a showing popup. Returning true consumes every key on the grid.
        gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                    dismissOperatePopup();
                }
                return true;
            }
        });
        // Listener of the two-second toast timer. Its start shows the toast when AppUtils.stage is
        // 2 and hides a visible record tip; its end hides the toast and shows the next queued one.
        Animation.AnimationListener toastListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (AppUtils.stage == 2) {
                    g_rl_toast.setVisibility(View.VISIBLE);
                }
                if (g_tv_record.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation.cancel();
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
                showNextToast();
            }
        };
        animation.setAnimationListener(toastListener);
        // The record tip gives way to the toast: when the toast is visible at the tip's start, the
        // tip is hidden at once; otherwise it is hidden at the end of the two seconds.
        Animation.AnimationListener fadeOutAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (g_rl_toast.getVisibility() == View.VISIBLE) {
                    fadeOutAnimation.cancel();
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
        };
        fadeOutAnimation.setAnimationListener(fadeOutAnimationListener);
        // Every edit refreshes the send or add button through setStyle(0), and afterTextChanged
        // keeps draftText in step for saveDraft.
        g_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setStyle((byte) 0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                JGGroupChatActivity.this.draftText = s.toString();
            }
        });
        // Touching the input closes the panels, leaves recorder mode and scrolls to the bottom.
        // Returning false lets the EditText handle the touch itself, for the cursor and keyboard.
        g_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isInputFocused) {
                    setStyle((byte) 0);
                }
                setBottomPanelMode((byte) 0);
                scrollToBottom(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    trackTextboxClick();
                }
                return false;
            }
        });

        // Tapping the new-message banner jumps to the last row and hides the banner, since
        // isDevice is false.
        g_textview_lastMSG.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                g_listview_chat.setSelection(chatAdapter.getCount() - 1);
                updateLastMessage(null, null, false, 0, "");
                reloadMessages();
            }
        });

        // Action Sheet列表点击
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                com.ixrarel.mobile.android.ui.im.model.ListItem item = (com.ixrarel.mobile.android.ui.im.model.ListItem) parent.getItemAtPosition(position);
                switch (item.type) {
                    case 0:
                        handleLink(item.text);
                        break;
                    case 1: {
                        Intent openWapIntent = new Intent(JGGroupChatActivity.this,
                                WapActivity.class);
                        openWapIntent.putExtra("flag", "other");
                        openWapIntent.putExtra("NewWebviewFlagUrl", item.text);
                        startActivity(openWapIntent);
                    }
                    break;
                    default:
                        break;
                }
                ActionSheetController.instance.dismiss(actionSheet);
            }
        };
        actionSheet.setItemClickListener(onItemClickListener);

        // Scrolling closes the operation popup and hides the banner. Reaching the bottom loads
        // newer messages only in search-load mode, and only after the located row has been
        // highlighted.
        g_listview_chat.setScrollFootListner(new JVIEW_ListView.ScrollFootListener() {

            @Override
            public void onScrollingChanged(boolean isScrolling) {
                if (isScrolling) {
                    dismissOperatePopup();
                }
                updateLastMessage(null, null, false, 0, "");
            }

            @Override
            public void onBottomReached() {
                if (initialScrollDone && isLoading()) {
                    loadMoreHistory();
                }
            }
        });
        // Reaching the list's bottom edge closes an open plus, face or recorder panel and resets
        // the add button.
        g_listview_chat.setBottomLisener(new JVIEW_ListView.BottomListener() {
            @Override
            public void onBottomReached() {
                if (mBottomViewStub != null) {
                    if (bottomViewVisible) {
                        g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                        setBottomPanelMode((byte) 0);
                    }
                }

                if (g_bottom_faceLayout != null) {
                    if (g_bottom_faceLayout.getVisibility() == View.VISIBLE) {
                        g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                        setBottomPanelMode((byte) 0);
                    }
                }

                if (g_hs_bottom_recorderLayout != null) {
                    if (g_hs_bottom_recorderLayout.getVisibility() == View.VISIBLE) {
                        g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                        setBottomPanelMode((byte) 0);
                    }
                }

            }
        });

        // While recording, playback stops and the input row is dimmed; the row is restored when
        // recording ends. A recording under 2.0 seconds, for example 1.5, only shows
        // IDS_CHAT_00046; longer ones are sent as voice messages.
        imRecorderView.setiRecorderCallback(new IxrarelImRecorderView.RecorderCallback() {

            @Override
            public void onRecordStateChanged(boolean isRecording) {
                if (isRecording) {
                    stopVoicePlayback();
                    chatAdapter.setSearchKey((String) null);
                    PanelUtils.dimViews(bottomContainer, bottomPanelViews);
                } else {
                    PanelUtils.restoreViews(bottomContainer, bottomPanelViews);
                }
            }

            @Override
            public void onRecordComplete(String path, float duration) {
                if (duration < 2.0f) {
                    ToastUtil.show(JGGroupChatActivity.this,
                            R.string.IDS_CHAT_00046);
                } else {
                    File recordFile = new File(path);

                    fileInfo = CommonUtils.buildFileInfo(recordFile);

                    sendRecordedVoice(fileInfo);
                }
            }

            // Builds baseDir/<user jid>/Audio/<groupId>/, creates it, and names a new .amr file in
            // it. The file is kept in recordFile, and its absolute path is returned to the
            // recorder.
            @Override
            public String getSavePath() {
                StringBuilder sb = new StringBuilder();
                sb.append(AppUtils.baseDir).append("/").append(UserSession.getInstance().getUserJid()).append("/Audio/").append(groupId).append("/");
                StringUtils.makeDirs(sb.toString());
                recordFile = new File(new File(sb.toString()), ItemHelper.buildMediaFileName((byte) 3, ".amr"));
                return recordFile.getAbsolutePath();
            }
        });

        // 在AtoEditText中加上@的处理逻辑
        g_edittext.setAtoEditListener(new Releasable() {

            @Override
            public void release() {
                // Typing @ opens the member picker for this group with flag 7, single mode and
                // page size 9. Its result arrives in onEventChooseUserResult as a type 7
                // selection.
                Intent intent = new ChooseIntentBuilder()
                        .setTarget(getBaseContext(), NewChooseUserActivity.class)
                        .setFlag((byte) 7).setFlagId(groupId).setFilterId(UserSession.getInstance().getUserJid())
                        .setShowColleague(false)
                        .setShowOrg(false)
                        .setShowGroup(false)
                        .setShowSelected(false)
                        .setMultiChoice(true)
                        .setTitleRes(R.string.IDS_JGGROUP_0076)
                        .setMaxCount(R.drawable.ic_choice_list_all_group)
                        .setPageSize(9)
                        .setSingleMode().build();
                startActivity(intent);
            }
        });
    }

  ImEntity imEntity;

  /**
   * Set while the camera was started from launchCamera, and cleared again when starting it fails.
   */
  private boolean isFaceChoiceShowing = false;

  Animation toastAppearAnim = null;

  Animation toastDisappearAnim = null;

  GridView operateGridView = null;

  private View recordPopView = null;

  private TextView recordPopText = null;

  /**
   * Handler for the one-minute record stop, the face-toggle post, message 100 and the 5 posted by
   * DelayedChatAction.
   */
  private final ChatHandler handler6 = new ChatHandler(this);

  // Key of the message shown in the last-message banner
  private String groupName;

  /**
   * When set, the next message 204 asks the service to update the session and then clears it.
   */
  boolean hasPendingUpdate;


  /**
   * Revokes a message. loginState 4 stops it with the network message. When the presenter does not
   * handle the revoke itself, the message's roomName becomes currentPath, which message 800
   * matches later. An empty roomName shows the IDS_CHAT_REVOKE_DIALOG_MESSAGE03 notice instead,
   * and a non-empty one is passed to trackRevoke.
   */
  private void revokeMessage(ChatMessageBase parentMessage) {
    if (AppState.loginState == 4) {
      showMessage(R.string.IDS_OTHER_00147);
      return;
    }
    if (!chatPresenter.revokeMessage(parentMessage, "GROUP")) {
      currentPath = parentMessage.roomName;
      if (TextUtils.isEmpty(currentPath)) {
        mMessageSender.show(R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE03,
            (MessageSender.NoticeCallback) null, this);
        return;
      }
      chatPresenter.trackRevoke(parentMessage, "GROUP");
    }
  }


  /**
   * Starts the camera with a new .jpg name under baseDir/<user id without "@">/Image/<groupId>/.
   * The file's Uri comes from FileUris, and the shot returns with request 1, which rebuilds the
   * same folder. If anything throws, the no-camera message shows and isFaceChoiceShowing is reset.
   */
  void launchCamera() {
    PhotoChoiceManager.getInstance().setListener(null);
    try {
      isFaceChoiceShowing = true;
      imageFileName = ItemHelper.buildMediaFileName((byte) 2, ".jpg");
      String dir = AppUtils.baseDir
          + "/"
          + UserSession.getInstance().getUserId().replace("@", "")
          + "/Image/"
          + groupId
          + "/";
      StringUtils.createDirectory(dir);
      File out = new File(dir, imageFileName);
      Uri uri = FileUris.getUri(self(), out);
      Intent intent = createImageCaptureIntent(uri);
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      startActivityForResult(intent, 1);
      setBottomPanelMode((byte) 0);
    } catch (Exception e) {
      isFaceChoiceShowing = false;
      showMessage(com.prilaria.R.string.no_camera);
    }
  }


  /**
   * Handles the plus-panel items by index: 0 album, 1 camera (after the permission), 2 location
   * (after the permission, and not when loginState is 4), 3 drawing board, 4 file picker. Disabled
   * items return without effect. Indexes 0 to 2 fall out of the switch and reset the add button's
   * drawable; 3 and 4 return before that.
   */
  private void setupOperateListener() {
    AdapterView.OnItemClickListener g_operate_gridView_clickListener =
        new AdapterView.OnItemClickListener() {
      {
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final com.ixrarel.mobile.android.ui.im.model.ListItem item = (com.ixrarel.mobile.android.ui.im.model.ListItem) parent.getItemAtPosition(position);
        switch (item.index) {
          case 0: {
            if (item.enabled) {
              isFaceChoiceShowing = false;
              try {

                String pathTmp = AppUtils.baseDir
                    + "/"
                    + UserSession.getInstance().getUserId()
                    + "/Image/"
                    + groupId
                    + "/";
                StringUtils.createDirectory(pathTmp);

                // The album writes picked photos under the user's Image/<groupId>/ folder. process
                // builds one image message per selected photo, and onProcessed receives that list
                // and appends each ImGroupChat.
                PhotoChoiceManager.getInstance()
                    .openPhotoChoiceDefault(JGGroupChatActivity.this, 2, 0, pathTmp, groupId,
                        new PhotoProcessor() {
                          {
                            if (Boolean.FALSE) {
                              System.out.println(Hack.class);
                            }
                          }

                          @Override public void onProcessed(List<PhotoItem> itemList,
                              Object object) {
                            if (object != null) {
                              if (object instanceof List) {
                                List messageList = (List) object;
                                if (handler6 != null && g_listview_chat != null && chatMessages
                                    != null) {
                                  // Always-scroll keeps the new photo rows in view as they are
                                  // added.
                                  g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                  for (int i = 0; i < messageList.size(); i++) {

                                    if (messageList.get(i) != null) {
                                      final Object message = messageList.get(i);
                                      if (message != null) {
                                        if (message instanceof ImGroupChat) {
                                          chatAdapter.addItem((ImGroupChat) message);
                                          chatMessages.add((ImGroupChat) message);
                                        }

                                        g_listview_chat.setSelection(chatAdapter.getCount() - 1);
                                      }
                                    }
                                  }
                                }
                              }

                              scrollToBottom(true);
                            }
                          }

                          @Override public Object process(List<PhotoItem> itemList) {
                            return buildImageMessages(itemList);
                          }
                        });
              } catch (Exception exception) {
                showMessage(com.prilaria.R.string.no_fhotozoom);
              }
              setBottomPanelMode((byte) 0);
              break;
            }
            return;
          }

          case 1: {
            if (item.enabled) {
              JGGroupChatPermissions.requestCameraPermission(JGGroupChatActivity.this);
              break;
            }
            return;
          }

          case 2: {

            if (AppState.loginState == 4) {
              showMessage(R.string.IDS_OTHER_00147);
              return;
            }

            JGGroupChatPermissions.requestLocationPermission(JGGroupChatActivity.this);
            break;
          }

          case 3: {
            if (item.enabled) {
              if (CommonUtils.isStorageLow(5)) {
                showMessage(R.string.IDS_OTHER_00142);
                return;
              }
              CanvasParams canvasParams = new CanvasParams();
              canvasParams.chatType = "JGGROUP";
              canvasParams.chatGuid = groupId;
              canvasParams.action = "REVIEW_SEND";
              CanvasLauncher.a(JGGroupChatActivity.this, canvasParams, null,
                  false);
              setBottomPanelMode((byte) 0);
            }
            return;
          }
          case 4: {
            if (item.enabled) {
              MediaPicker.pickMedia(JGGroupChatActivity.this, 1);
              setBottomPanelMode((byte) 0);
            }
            return;
          }
          default:
            break;
        }

        g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
      }
    };

    faceGrid.setOnItemClickListener(g_operate_gridView_clickListener);
  }


  /**
   * Opens a share card's url in ShareWeb with its title; an empty or null url does nothing.
   */
  private void onBannerClientRemove(Object object) {
    ImGroupChat chatMessage = (ImGroupChat) object;
    String text = chatMessage.share.title;
    String url = chatMessage.share.url;
    if (url != null && !"".equals(url)) {
      Intent intent = new Intent(this, ShareWeb.class);
      intent.putExtra("url", url);
      intent.putExtra("title", text);
      startActivity(intent);
    }
  }


  /**
   * Opens the map screen at the given point with request code 3, passing the group id and sender.
   * The slide transition runs after the start.
   */
  public void openLocation(double latitude, double longitude, String address, String senderId) {
    Intent intent = new Intent(this, AMapLocationActivity.class);
    intent.putExtra("lat", latitude);
    intent.putExtra("lng", longitude);
    intent.putExtra("des", address);
    intent.putExtra("CLIENTID", senderId);
    MapSettings.retryTimes = 2;
    intent.putExtra("formid", groupId);
    // FLAG_ACTIVITY_NO_USER_ACTION keeps this activity's onUserLeaveHint from being called for
    // this launch.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    startActivityForResult(intent, 3);
    overridePendingTransition(com.ui.worklog.R.anim.slide_right_in,
        com.ui.worklog.R.anim.slide_left_out);
  }


  /**
   * Plays or stops a voice message. Tapping the row that is playing stops it. Otherwise the
   * current playback stops, the service is told about the message, and the file plays, with the
   * adapter's search key marking the row. Completion clears the mark again. A missing file shows
   * IDS_CHAT_00043, and any exception is only printed.
   */
  public void playVoice(ChatMessageBase messageBase, byte x) {
    try {
      String currentPlaying = chatAdapter.getSearchKey();
      if (mediaPlayer != null
          && mediaPlayer.isPlaying()
          && currentPlaying != null
          && messageBase.msgId.equals(currentPlaying)) {
        stopVoicePlayback();
        chatAdapter.setSearchKey(null);
      } else {
        ImContactDetail fileItem = messageBase.handler.detail;
        File avtFile = new File(fileItem.name);
        if (avtFile.exists()) {
          IxrarelService.getInstance().onFileSendFinished((byte) 3, groupId, messageBase);
          Uri uri = Uri.fromFile(avtFile);

          stopVoicePlayback();
          mediaPlayer = MediaPlayer.create(this, uri);
          chatAdapter.setSearchKey(messageBase.msgId);
          UiConfig.enabled = true;
          mediaPlayer.start();

          mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            {
              if (Boolean.FALSE) {
                System.out.println(Hack.class);
              }
            }

            @Override public void onCompletion(MediaPlayer player) {
              stopVoicePlayback();
              chatAdapter.setSearchKey(null);
            }
          });
        } else {
          showMessage(R.string.IDS_CHAT_00043);
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }


  /**
   * Stops playback only when the given message is the one the adapter marks as playing; message
   * 803/806 uses it for revoked messages.
   */
  private void stopVoiceFor(ChatMessageBase messageBase) {
    if (chatAdapter != null) {

      String searchKey = chatAdapter.getSearchKey();
      if (!TextUtils.isEmpty(searchKey) && searchKey.equals(messageBase.msgId)) {
        stopVoicePlayback();
        chatAdapter.setSearchKey(null);
      }
    }
  }


  /**
   * Clears both listeners before setting the touch listener, so no click listener competes with
   * the press-and-hold handling. One VoiceTouchListener is reused, and the button returns to its
   * idle look and text.
   */
  protected void setupVoiceButton() {
    g_button_voice.setOnTouchListener(null);
    g_button_voice.setOnClickListener(null);

    if (touchListener == null) {
      touchListener = new VoiceTouchListener();
    }
    g_button_voice.setOnTouchListener(touchListener);
    g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
    g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
  }


  // Time of the last press on the record button
  long lastActionTime;


  /**
   * Starts a recording to a new .amr file under the user's Audio/<groupId>/ folder with AMR-NB
   * format and encoder, and shows the record popup. The view is unclickable while the recorder
   * starts. A timer thread then runs once per second until inputLocked clears. If setup throws,
   * the recorder is released and nulled.
   */
  public void startRecordAndShowPop(View view) {
    if (view != null) {
      view.setClickable(false);
    }
    long presstime = System.currentTimeMillis();
    // A second press within one second is ignored
    if ((lastActionTime != 0) && (presstime - lastActionTime < 1000) && (presstime
        - lastActionTime > 0)) {
      // Resetting to 0 means the press after an ignored one is accepted again. Example: presses at
      // 1000 and 1500 ms; the second is ignored, and a third at 1700 ms records.
      lastActionTime = 0;
      return;
    }
    lastActionTime = System.currentTimeMillis();
    stopVoicePlayback();
    chatAdapter.setSearchKey(null);
    showRecordPopup();
    UiConfig.enabled = true;
    try {

      String path = AppUtils.baseDir
          + "/"
          + UserSession.getInstance().getUserId()
          + "/Audio/"
          + groupId
          + "/";
      StringUtils.createDirectory(path);
      recordFile = new File(new File(path), ItemHelper.buildMediaFileName((byte) 3, ".amr"));
      mediaRecorder = new MediaRecorder();
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
      mediaRecorder.prepare();
      mediaRecorder.start();
      // Set only after start() returned, so the timer loop never runs for a recorder that failed
      // to start.
      inputLocked = true;

      new Thread() {
        {
          if (Boolean.FALSE) {
            System.out.println(Hack.class);
          }
        }

        @Override public void run() {
          // Each pass checks the time before incrementing it, so the pass that sees 60 seconds,
          // about a minute in, makes updateRecordTime post the stop.
          while (inputLocked) {
            updateRecordTime();
            synchronized (JGGroupChatActivity.this) {
              recordSeconds++;
            }
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }.start();
    } catch (Exception exception) {
      exception.printStackTrace();
      if (mediaRecorder != null) {
        mediaRecorder.release();
        mediaRecorder = null;
      }
    }

    if (view != null) {
      view.setClickable(true);
    }
  }


  /**
   * The shared permission helper routes the result; granted requests open the camera, the map or
   * the recorder.
   */
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    JGGroupChatPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
  }


  // Tells the handler once a recording has reached one minute
  public void updateRecordTime() {
    // Integer division gives 1 for counts 60 to 119, so the stop message is sent on any pass in
    // that range; message 1 to the handler ends the recording.
    if (recordSeconds / 60 == 1) {
      Message message = new Message();
      message.what = 1;
      handler6.sendMessage(message);
    }
  }


  /**
   * Builds a new popup with the record layout and fixed dimensions each time and shows it centered
   * with the recording text. It is focusable, so it takes key input while shown.
   */
  public void showRecordPopup() {
    recordPopView = layoutInflater.inflate(com.prilaria.R.layout.record_layout, null);
    recordPopText = (TextView) recordPopView.findViewById(com.prilaria.R.id.popaudio_tv);
    int width = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popwidth);
    int height = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popheigth);
    recordPopup = new PopupWindow(recordPopView, width, height);
    if (recordPopup != null && !recordPopup.isShowing()) {
      recordPopup.setFocusable(true);
      recordPopText.setText(getResources().getString(com.prilaria.R.string.recording));
      recordPopup.showAtLocation(recordPopup.getContentView(), Gravity.CENTER, 0, 0);
      recordPopup.update();
    }
  }


  /**
   * Ends a press-and-hold recording: closes the popup, stops and releases the recorder and ends
   * the timer loop. A recording under 2 seconds by AmrDurationReader shows IDS_CHAT_00046 and is
   * not kept as a draft. A usable one becomes fileInfo, setBottomPanelMode(2) is called, and the
   * duration text shows, for example 7 as 7". A missing file or recorder shows IDS_CHAT_00049.
   */
  private void finishRecording(View view) {
    if (view != null) {
      view.setClickable(false);
    }
    dismissRecordPopup();
    if (recordFile == null
        || mediaRecorder == null
        || (recordFile != null && !recordFile.exists())) {
      showMessage(R.string.IDS_CHAT_00049);
    } else {
      UiConfig.enabled = false;
      // stop() comes before release(); the timer flag and counter are cleared afterwards, so the
      // loop ends on its next pass.
      mediaRecorder.stop();
      mediaRecorder.release();
      mediaRecorder = null;
      inputLocked = false;
      synchronized (this) {
        recordSeconds = 0;
      }

      int time = AmrDurationReader.getInstance().getDuration(recordFile.getPath());
      if (time < 2) {
        showMessage(R.string.IDS_CHAT_00046);
        return;
      }
      fileInfo = CommonUtils.buildFileInfo(recordFile);
      if (fileInfo.email == null || fileInfo.email.equals("")) {
        showMessage(R.string.IDS_CHAT_00049);
        return;
      }
      setBottomPanelMode((byte) 2);
      if (recordVoiceTimeText == null) {
        recordVoiceTimeText = (TextView) findViewById(R.id.voice_time_textview);
      }
      recordVoiceTimeText.setText(time + "\"");
    }

    if (view != null) {
      view.setClickable(true);
    }
  }


  /**
   * Dismisses and drops the record popup; a null or hidden popup is left as it is.
   */
  public void dismissRecordPopup() {
    if (recordPopup != null && recordPopup.isShowing()) {
      recordPopup.dismiss();
      recordPopup = null;
      recordPopView = null;
    }
  }


  /**
   * Stops and releases the player and sets it to null, so the next playback creates a new one. If
   * the draft-voice progress bar is showing, the play icon comes back in its place. With no
   * player, nothing changes.
   */
  public void stopVoicePlayback() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      UiConfig.enabled = false;
      mediaPlayer.release();
      mediaPlayer = null;

      if (recordVoicePlayProBar != null) {
        if (recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
          findViewById(R.id.voice_play_img).setVisibility(View.VISIBLE);
          findViewById(R.id.voice_playing_bar).setVisibility(View.GONE);
        }
      }
    }
  }


  /** Opens the dialer with a phone number tapped in a message (the link sheet's "tel:" entries). */
  private void handleLink(String number) {
    if (!TextUtils.isEmpty(number)) {
      startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
  }


  /**
   * Opens a file with a matching app through a VIEW intent. The intent uses a FileUris Uri, the
   * mime type from the name, and read and write grants. It returns false only when the file is
   * missing. When no app can open it, a toast shows and the result stays true.
   */
  private boolean openFileWithViewer(ImContactDetail fileInfo) {
    boolean openSuccess = true;
    File toOpenFile = new File(fileInfo.name);
    if (toOpenFile.exists()) {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.VIEW");
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      String type = StringUtils.getMimeType(toOpenFile.getName());
      intent.setDataAndType(FileUris.getUri(this, toOpenFile), type);
      try {
        startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show(this, R.string.filetype_nofound);
      }
    } else {
      openSuccess = false;
    }
    return openSuccess;
  }


  /**
   * Opens the map screen in mode 0 at point 0,0 with no address or sender, then closes the panels.
   */
  void hideEmptyView() {
    MapSettings.locationMode = 0;
    openLocation(0.0, 0.0, "", "");
    setBottomPanelMode((byte) 0);
  }


  /**
   * Hides the banner only when it shows the given key, for example the roomName of a message just
   * revoked.
   */
  private void clearLastMessageIfMatch(String key) {
    if (!TextUtils.isEmpty(key) && key.equals(this.groupName)) {
      g_textview_lastMSG.setVisibility(View.GONE);
      this.groupName = null;
    }
  }


  /**
   * Shows or hides the new-message banner. isDevice false hides it and forgets its key. Otherwise
   * the key is stored and the text is built by type: 0 plain "name:text", 1 with faces, 3, 4 and 6
   * fixed strings, and 7 hides it again. Other types keep the banner's earlier text. Example: name
   * "Ann", text "hi", type 0 gives "Ann:hi".
   */
  private void updateLastMessage(String nickName, String text, final boolean isDevice,
      final int type, String name) {

    if (g_textview_lastMSG != null) {
      nickName += ":";
      if (!isDevice) {
        g_textview_lastMSG.setVisibility(View.GONE);
        this.groupName = null;
        return;
      }
      this.groupName = name;
      g_textview_lastMSG.setVisibility(View.VISIBLE);
      switch (type) {
        case 0:
          g_textview_lastMSG.setText(nickName + text);
          break;
        case 1:
          g_textview_lastMSG.setFormattedText(nickName + text, true, false);
          break;
        case 3:
          g_textview_lastMSG.setText(nickName + getResources().getString(
              R.string.IDS_MESSAGE_00069));
          break;
        case 4:
          g_textview_lastMSG.setText(nickName + getResources().getString(
              R.string.IDS_MESSAGE_00070));
          break;
        case 6:
          g_textview_lastMSG.setText(nickName + getResources().getString(
              R.string.IDS_MESSAGE_00076));
          break;
        case 7:
          g_textview_lastMSG.setVisibility(View.GONE);
          break;
        default:
          break;
      }
    }
  }


  /**
   * Shows the first queued item in the toast and removes it from the queue only when
   * toastAppearAnim exists; it is started again when it has run before.
   */
  public void showNextToast() {

    if (attachedItems.size() > 0) {
      ListItem appear = attachedItems.get(0);
      g_textview_toname.setText(appear.label);
      g_textview_toast.setText(appear.payload == null ? "" : appear.payload.toString());

      if (toastAppearAnim != null) {

        if (toastAppearAnim.hasStarted()) {
          g_rl_toast.setAnimation(toastAppearAnim);
          toastAppearAnim.start();
        } else {
          g_rl_toast.setAnimation(toastAppearAnim);
        }

        attachedItems.remove(appear);
      }
    }
  }


  /**
   * Removes a message from the service (with its file when removeFile is true), from the adapter
   * and from chatMessages, in that order.
   */
  public void removeMessage(ChatMessageBase data, boolean removeFile) {
    IxrarelService.getInstance().onMessageRemoved(data, removeFile);
    chatAdapter.removeItem(data);
    chatMessages.remove(data);
  }


  public void dismissOperatePopup() {
    if (popupWindow != null) {
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    }
  }


    public static File selectedFile;

    public static File outputFile;

    public static Object sharedObject;

    ImageView avatarView;

    /**
     * Runnable posted for the face toggle (action 1) and for delayed scrolling (action 2). Both
     * set the action on this one object before posting, so a post runs whichever action was set
     * last.
     */
    private final DelayedChatAction faceShowTask = new DelayedChatAction(this);



    /**
     * 展示会话item PopupMenu
     *
     * @param anchor 锚view
     * @param message 选中的消息
     * @param messageItemType 条目类型
     */
    public void showChatItemPopup(View anchor, final ListItem message, int messageItemType, boolean group) {
        if (null == popupWindow || popupWindow.isShowing()) {
            return;
        }

        faceAdapter.setMessage(message, group);
        if (0 == faceAdapter.getCount()) {
            return;
        }
        switch (messageItemType) {
            case 0:
            case 1:
                copyEditText = (JVIEWEditText) (anchor.findViewById(R.id.chatitem_edittext_msg));
                break;
        }

        if (null != anchor) {
            int width = faceAdapter.getCount() * getResources()
                    .getDimensionPixelOffset(R.dimen.pop_edit_item_width);
            popupWindow.setWidth(width);
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);

            // x centres the popup over the anchor and then moves left 30 × density2 per item, plus
            // 5 dp; y puts it one item height and 5 dp above the anchor. Example: anchor left 100
            // px, width 200, three items, density2 2.0 gives 200 − 180 + 5 dp.
            int x = (location[0] + (anchor.getMeasuredWidth() / 2)) - (int) (30.0F * density2 * faceAdapter.getCount())
                    + DensityUtil.dpToPx(5.0F);
            int y = location[1] - getResources().getDimensionPixelOffset(R.dimen.pop_edit_item_hight)
                    - DensityUtil.dpToPx(5.0F);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
            popupWindow.update();
        }
    }


    /**
     * Handles the input-bar and title clicks. Return closes an open panel, or otherwise saves the
     * draft and leaves. The add button switches between recorder mode and the keyboard. Send sends
     * non-blank text, or otherwise opens or closes the plus panel. The other cases cover the face
     * toggle, the draft-voice buttons, tapping the title (jumps to the top) and the failure banner
     * (retries).
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_button_return:
                if (g_bottom_faceLayout.getVisibility() == View.VISIBLE || bottomViewVisible) {
                    setBottomPanelMode((byte) 0);
                } else {
                    saveDraft();
                    exitChat();
                }

                break;
            case R.id.title_button_oper:
                JGGroupLauncher.launchGroupInfo(this, groupId, 5, false);

                StatAgent.track((byte) 8, new EventParams().put("cid",
                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "chat")
                        .put("event_id", "chat_info_group")
                        .put("event_entrance", "title_btn")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
                break;
            case R.id.chat_button_add_operate:
                // Not in recorder mode: hide the keyboard and request recording (mode 3). In
                // recorder mode: back to the text row and keyboard.
                if (!isInputFocused) {
                    CommonUtils.hideKeyboard(this);
                    g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                    setBottomPanelMode((byte) 3);
                    setStyle((byte) 1);
                    StatAgent.track((byte) 8,
                            new EventParams()
                                    .put("cid",
                                            CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .put("uid",
                                            CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .put("event_stamp", StatAgent.getTimestamp())
                                    .put("product_tag", "chat")
                                    .put("event_id", "voice")
                                    .put("event_entrance", "input_bar")
                                    .put("action_tag", "click")
                                    .put("event_param1", AppState.tabName)
                                    .put("event_param2", null)
                                    .put("event_param3", null)
                                    .put("event_param_other", null));
                } else {
                    setBottomPanelMode((byte) 0);
                    setStyle((byte) 0);
                    g_edittext.requestFocus();
                    trackTextboxClick();
                    CommonUtils.toggleKeyboard(g_edittext);
                    scrollToBottom(true);
                }

                break;
            case R.id.chat_button_switch_voice_text_send:
                // The text is trimmed before the check, so whitespace alone counts as empty and
                // opens the panel instead of sending.
                if (null != g_edittext.getText() && !"".equals(g_edittext.getText().toString().trim())) {
                    sendTextMessage();
                } else if (bottomViewVisible) {
                    setBottomPanelMode((byte) 0);
                    g_edittext.requestFocus();
                    trackTextboxClick();
                    CommonUtils.toggleKeyboard(g_edittext);
                    scrollToBottom(true);
                } else {
                    CommonUtils.hideKeyboard(this);
                    inflateBottomPanel();
                    // buildItems refreshes the plus items, and the grid is set to three columns
                    // before the panel shows.
                    bottomGridAdapter.buildItems();
                    updateFaceGridColumns();
                    setBottomPanelMode((byte) 1);
                }
                break;
            case R.id.chat_button_face_and_keyboard:
                CommonUtils.hideKeyboard(this);
                // The keyboard gets 300 ms to close before action 1 toggles the face panel.
                faceShowTask.setAction(1);
                trackTextboxClick();
                handler6.postDelayed(faceShowTask, 300L);
                break;
            case R.id.chat_button_voice_cancel:
                if (UiConfig.enabled && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                    stopVoicePlayback();
                }
                if (null != fileInfo) {
                    // Cancelling deletes the recorded draft file and returns to the text row.
                    AppUtils.deleteFile(fileInfo.name);
                }
                fileInfo = null;
                setStyle((byte) 1);
                break;
            case R.id.chat_button_voice_send:
                sendRecordedVoice(fileInfo);
                setStyle((byte) 1);
                stopVoicePlayback();
                fileInfo = null;
                break;
            case com.ui.worklog.R.id.voice_layout:
                if (null != fileInfo) {
                    if (UiConfig.enabled
                            && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                        stopVoicePlayback();
                    } else {
                        // Previews the recorded draft; setBottomPanelMode(0) closes the panels
                        // while it plays.
                        playVoice(fileInfo.name);

                        setBottomPanelMode((byte) 0);
                    }
                } else {
                    setStyle((byte) 1);
                }
                break;
            case R.id.title_textview_name_style_horizontal:
                g_listview_chat.setSelection(0);
                break;
            case R.id.group_list_fail:
                failLinOut.setVisibility(View.INVISIBLE);
                IxrarelService.getInstance().flushQueue();
                StatAgent.track((byte) 8,
                        new EventParams()
                                .put("cid",
                                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .put("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "group")
                                .put("event_id", "get_group_list")
                                .put("event_entrance", "group_chat")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                break;
        }
    }


    /**
     * Plays the recorded draft from its path. The play icon is swapped for the progress bar until
     * completion swaps them back. A missing file only returns the bar to the text row. Earlier
     * playback stops first, and the search key is cleared so no list row shows as playing.
     */
    public void playVoice(String path) {
        File file = new File(path);
        if (!file.exists()) {
            setStyle((byte) 1);
        } else {
            stopVoicePlayback();
            chatAdapter.setSearchKey(null);
            Uri uri = Uri.fromFile(file);
            // The views are looked up again after onDestroy or a panel change has dropped them.
            if (null == avatarView || null == recordVoicePlayProBar) {
                avatarView = (ImageView) findViewById(R.id.voice_play_img);
                recordVoicePlayProBar = (ProgressBar) findViewById(R.id.voice_playing_bar);
            }
            avatarView.setVisibility(View.GONE);
            recordVoicePlayProBar.setVisibility(View.VISIBLE);

            mediaPlayer = MediaPlayer.create(JGGroupChatActivity.this, uri);
            UiConfig.enabled = true;
            mediaPlayer.start();

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopVoicePlayback();
                    avatarView.setVisibility(View.VISIBLE);
                    recordVoicePlayProBar.setVisibility(View.GONE);
                }
            });
        }
    }


    /**
     * A recorded voice is sent as a mode 4 message.
     */
    private void sendRecordedVoice(ImContactDetail recordedVoice) {
        sendVoiceMessage(recordedVoice, (short) 4);
    }


    /**
     * Sends a voice or file message for the group when the detail has a non-empty email; otherwise
     * it shows IDS_CHAT_00049. The row is added before sending, with a new roomId. Mode 4 sends
     * with type 3, and any other mode, for example 7 for picked files, with type 0.
     */
    private void sendVoiceMessage(ImContactDetail recordedVoice, short type) {

        if (null != recordedVoice && null != recordedVoice.email && !recordedVoice.email.equals("")) {
            g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            ImGroupChat fileCard = new ImGroupChat();
            fileCard.subject = groupId;
            fileCard.recordKey =  UserSession.getInstance().getUser().accountId;
            fileCard.sourceUrl = UserSession.getInstance().getUserId();
            fileCard.targetUrl = UserSession.getInstance().getUser().displayName;
            fileCard.mode = type;
            // expiry holds the local creation time, while lastActive adds AppUtils.timestamp to
            // line it up with the server clock.
            fileCard.expiry = DateUtils2.nowMillis();// create time
            fileCard.lastActive = (DateUtils2.nowMillis() + AppUtils.timestamp);
            chatMessages.add(fileCard);
            chatAdapter.addItem(fileCard);
            fileCard.roomName = CommonUtils.getChannelCode();
            // 语音消息以发送类型 3 提交
            int sendType = 0;

            if (type == 4) {
                sendType = 3;
            }

            String sRoomId = fileCard.roomId = StringUtils.newId();
            IxrarelService.getInstance().sendGroupMessage(groupInfo, fileCard, sRoomId, recordedVoice, (byte) sendType);

            // Removes the group's pending entry, reports the send, and then refreshes the list
            // through reloadMessages.
            AppState.pendingKeys.remove(groupId);
            StatAgent.track((byte) 6,
                    new EventParams()
                            .put("aid",
                                    String.valueOf(ApiSession.getLoginUser().getUid()))
                            .put("uid",
                                    CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("cid",
                                    CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("chat_type", "group")
                            .put("chat_id", groupId)
                            .put("chat_cid", null)
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("msg_type", "send_voice"));



            reloadMessages();
        } else {
            showMessage(R.string.IDS_CHAT_00049);
        }
    }


    /**
     * Lays the plus panel out in three equal columns. Example: a 1080 px screen with 30 px padding
     * on each side gives (1080 − 60) / 3 = 340 px per column. Nothing happens before the panel's
     * grid exists.
     */
    public void updateFaceGridColumns() {
        if (null != faceGrid) {
            final int alignLeft = faceGrid.getPaddingLeft();
            final int alignRight = faceGrid.getPaddingRight();
            final int expWidth = (screenWidth - alignLeft - alignRight) / 3;
            faceGrid.setNumColumns(3);
            faceGrid.setColumnWidth(expWidth);
            chatAdapter.notifyDataSetChanged();
        }
    }


    private void sendTextMessage() {

        g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        boolean hasFaces = g_edittext.hasFaces();
        String textBody = g_edittext.getMsg();

        if (!TextUtils.isEmpty(textBody)) {
            ImGroupChat textCard = new ImGroupChat();
            textCard.subject = groupId;
            textCard.recordKey = UserSession.getInstance().getUser().accountId;
            textCard.sourceUrl = UserSession.getInstance().getUserId();
            textCard.targetUrl = UserSession.getInstance().getUser().displayName;

            textCard.mode = (short) (hasFaces ? 1 : 0);
            textCard.flags = textCard.mode;
            textCard.key = textBody;
            textCard.expiry = DateUtils2.nowMillis();
            textCard.lastActive = (DateUtils2.nowMillis() + AppUtils.timestamp);
            textCard.roomName = CommonUtils.getChannelCode();
            textCard.state = 1; // the user's own (the menu offers its revoke, as the single chat's)
            String atAllId = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
            List<ImRecord> ls = CommonUtils.buildContactList(atAllId, g_edittext.getMentions(MessageBase.class));
            textCard.members = ls;
            if (null != ls) {
                for (ImRecord record : ls) {
                    if (record.flag == 3) {
                        Tracker.builder().setEventKey("@all").setEventClass(getClass()).setEventName("group").send();
                        break;
                    }
                }
            }
            IxrarelService.getInstance().sendGroupMessage(groupInfo, textCard, null, null, (byte) 0);
            chatMessages.add(textCard);
            chatAdapter.appendCard(textCard);

            draftText = null;
            if (null != groupInfo) {
                AppState.pendingKeys.remove(groupInfo.jid);
            }
            g_edittext.setFormattedText(null, false, false, null);
            StatAgent.track((byte) 6,
                    new EventParams()
                            .put("aid", String.valueOf(ApiSession.getLoginUser().getUid()))
                            .put("uid",
                                    CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .put("cid",
                                    CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("chat_type", "group")
                            .put("chat_id", groupId).put("chat_cid", null)
                            .put("event_stamp", StatAgent.getTimestamp())
                            .put("msg_type",
                                    "send_text"));
            reloadMessages();
        }

    }


    /**
     * Shows the recorder panel and hides the plus and face panels. isInputFocused is set so the
     * next add-button tap returns to the keyboard. The recorder view is reset, and the voice event
     * is reported.
     */
    void showVoiceRecorder() {
        isInputFocused = true;
        g_hs_bottom_recorderLayout.setVisibility(View.VISIBLE);
        mBottomViewStub.setVisibility(View.GONE);
        bottomViewVisible = false;
        g_bottom_faceLayout.setVisibility(View.GONE);
        imRecorderView.resetView();
        g_button_addOperate_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face_text);
        g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
        g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add);
        setStyle((byte) 0);
        scrollToBottom(true);
        StatAgent.track((byte) 8,
                new EventParams().put("cid",
                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .put("uid",
                                CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .put("event_stamp", StatAgent.getTimestamp())
                        .put("product_tag", "chat")
                        .put("event_id", "voice")
                        .put("event_entrance", "input_bar")
                        .put("action_tag", "click")
                        .put("event_param1", AppState.tabName)
                        .put("event_param2", null)
                        .put("event_param3", null)
                        .put("event_param_other", null));
    }


    /**
     * 设置底部面板显示状态
     */
    private void setBottomPanelMode(byte mode) {

        isInputFocused = false;
        switch (mode) {
            case 1://更多
                g_bottom_faceLayout.setVisibility(View.GONE);
                g_hs_bottom_recorderLayout.setVisibility(View.GONE);

                g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
                g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add_keyboard);

                setStyle((byte) 0);
                scrollToBottom(true);
                StatAgent.track((byte) 8,
                        new EventParams().put("cid",
                                CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .put("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "chat")
                                .put("event_id", "plus")
                                .put("event_entrance", "input_bar")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                break;
            case 2://表情
                inputController.refresh();
                g_hs_bottom_recorderLayout.setVisibility(View.GONE);
                mBottomViewStub.setVisibility(View.GONE);
                bottomViewVisible = false;
                g_bottom_faceLayout.setVisibility(View.VISIBLE);

                g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face_text);
                g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add);

                setStyle((byte) 0);
                g_edittext.requestFocus();
                trackTextboxClick();
                scrollToBottom(true);
                StatAgent.track((byte) 8,
                        new EventParams().put("cid",
                                CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .put("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .put("event_stamp", StatAgent.getTimestamp())
                                .put("product_tag", "chat")
                                .put("event_id", "face")
                                .put("event_entrance", "input_bar")
                                .put("action_tag", "click")
                                .put("event_param1", AppState.tabName)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                break;
            case 3://录音
                JGGroupChatPermissions.requestAudioPermission(this);
                break;
            default://键盘
                mBottomViewStub.setVisibility(View.GONE);
                bottomViewVisible = false;
                g_bottom_faceLayout.setVisibility(View.GONE);
                g_hs_bottom_recorderLayout.setVisibility(View.GONE);

                g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
                g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add);

                setStyle((byte) 0);
                break;
        }
    }


    /**
     * The one DraftInfo this screen keeps; saveDraft fills it and puts the same instance in
     * AppState.drafts on every save.
     */
    private DraftInfo attachmentState = new DraftInfo();


    /**
     * Set by message 207 when this group fails validation; exitChat then finishes every activity
     * in AppState.activityList.
     */
    private boolean finishAllOnExit = false;


    /**
     * 定时任务
     */
    private ScheduledThreadPoolExecutor scheduler;


    /**
     * Handler for messages posted by buildImageMessage, and for the delayed scrolling in
     * scrollToBottom. onDestroy removes its callbacks and messages.
     */
    private final ChatHandler chatHandler = new ChatHandler(this);


    String extraInfo;


    boolean active;


    public BaseActivity getBaseActivity() {
        return this;
    }


    @Override
    public JVIEWEditText getContainerId2() {
        return this.g_edittext;
    }


    @Override
    public LinearLayout getContainer() {
        return this.g_bottom_faceLayout;
    }


    public void onPanelChanged() {}


    /**
     * The group id is returned when the group is dismissed or the screen is not in search-load
     * mode; otherwise null.
     */
    @Override
    public String getPageTag() {
        if (isGroupDismissed() || !isLoading()) {
            return this.groupId;
        }
        return null;
    }


    /**
     * Tears the screen down. It unregisters from the event bus and, outside search-load mode,
     * reports the last message read and marks the session read. It clears the group flag in the
     * service. When this is the only activity on the stack, it sets reconnectMode 2 and schedules
     * a dialog. Then it releases the scheduler, drawables, adapters, views, handler callbacks, the
     * photo listener and the broadcast receiver, and leaves AppState.activityList.
     */
    @Override
    protected void onDestroy() {
        boolean z = true;
        PatchApplication.getInstance().getEventBus().unregister(this);
        if (!isLoading()) {
            markLastMessageRead();
            refreshGroupInfoAsync();
        }
        if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().clearGroupFlag(this.groupId);
        }
        Stack<Activity> activityStack = UiConfig.stackManager.getStack();
        if (!(activityStack == null || activityStack.size() != 1 || !(activityStack.peek() instanceof JGGroupChatActivity))) {
            AppState.reconnectMode = 2;
            // Passes false when pendingOp is 2, and true otherwise.
            showDialogDelayed(0, ConnectionState.pendingOp == 2 ? false : z);
        }
        // The scheduler is stopped after super.onDestroy(); the delayed load task is removed
        // first, so the task does not run after shutdown.
        super.onDestroy();
        if (this.scheduler != null) {
            this.scheduler.remove(this.delayedChatAction);
            this.scheduler.shutdown();
        }
        BitmapHelper.recycleBitmapAndDrawable(null, this.defaultAvatar);
        this.adapterReady = false;
        this.draftText = null;
        this.finishAllOnExit = false;
        if (this.addOperateClickListener != null) {
            this.addOperateClickListener = null;
        }
        // Adapters and views are released and nulled so nothing holds the destroyed activity.
        if (this.chatAdapter != null) {
            this.chatAdapter.release();
            this.chatAdapter = null;
        }
        if (this.chatMessages != null) {
            this.chatMessages.clear();
            this.chatMessages = null;
        }
        this.animation = null;
        if (this.attachedItems != null) {
            this.attachedItems.clear();
            this.attachedItems = null;
        }
        if (this.faceAdapter != null) {
            this.faceAdapter.release();
            this.faceAdapter = null;
        }
        BitmapHelper.recycleButton(this.g_button_oper);
        BitmapHelper.recycleButton(this.g_button_return);
        BitmapHelper.recycleButton(this.g_button_switchFaceKeyboard_btn);
        BitmapHelper.recycleButton(this.g_button_addOperate_btn);
        BitmapHelper.recycleButton(this.g_button_voice);
        BitmapHelper.recycleButton(this.g_button_switchVoiceTextSend_btn);
        BitmapHelper.recycleBitmapAndDrawable(null, this.g_drawable_voice_fouc);
        BitmapHelper.recycleBitmapAndDrawable(null, this.g_drawable_voic_nor);
        BitmapHelper.recycleBitmapAndDrawable(null, this.g_drawable_voice);
        BitmapHelper.recycleBitmapAndDrawable(null, this.g_drawable_text);
        this.g_button_voice = null;
        this.bottomVoiceRowView = null;
        if (this.g_edittext != null) {
            this.g_edittext.release();
            this.g_edittext = null;
        }
        if (this.copyEditText != null) {
            this.copyEditText.release();
            this.copyEditText = null;
        }
        if (this.g_rl_toast != null) {
            this.g_rl_toast.removeAllViews();
            this.g_rl_toast = null;
        }
        if (this.g_textview_toast != null) {
            this.g_textview_toast.release();
            this.g_textview_toast = null;
        }
        if (this.g_textview_toname != null) {
            this.g_textview_toname.release();
            this.g_textview_toname = null;
        }
        if (this.g_textview_lastMSG != null) {
            this.g_textview_lastMSG.release();
            this.g_textview_lastMSG = null;
        }
        UiConfig.dialogFactory.dismiss(this.actionSheet);
        this.actionSheet = null;
        if (this.g_textview_name != null) {
            this.g_textview_name.release();
            this.g_textview_name = null;
        }
        this.g_view_bottom = null;
        this.animation = null;
        this.popupWindow = null;
        this.popupContentView = null;
        if (this.bottomGridAdapter != null) {
            this.bottomGridAdapter.recycle();
            this.bottomGridAdapter = null;
        }
        if (this.g_bottom_faceLayout != null) {
            this.g_bottom_faceLayout.removeAllViews();
            this.g_bottom_faceLayout = null;
        }
        this.bottomTextAndRecordRowView = null;
        this.layoutInflater = null;
        this.actionSheet = null;
        this.gridView = null;
        if (this.actionSheetAdapter != null) {
            this.actionSheetAdapter.recycle();
            this.actionSheetAdapter = null;
        }
        if (this.mBottomViewStub != null) {
            this.mBottomViewStub = null;
        }
        this.messageComparator = null;
        this.clickListener = null;
        this.recordVoicePlayProBar = null;
        this.hasPendingSend = false;
        this.chatHandler.removeCallbacksAndMessages(null);
        PhotoChoiceManager.getInstance().clearListener();
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        }
        if (AppState.activityList != null) {
            AppState.activityList.remove(this);
        }
    }


    /**
     * Style 2 shows the voice-draft row in place of the text row. Style 1 and every other value
     * show the text row and hide the voice button. The send button replaces the add button when
     * the trimmed input is not empty.
     */
    @Override
    public void setStyle(byte mode) {
        switch (mode) {
            case (byte) 1:
                this.bottomTextAndRecordRowView.setVisibility(View.VISIBLE);
                this.bottomVoiceRowView.setVisibility(View.GONE);
                this.g_button_voice.setVisibility(View.GONE);
                this.g_edittext.setVisibility(View.VISIBLE);
                if (this.g_edittext.getText() == null) {
                    updateSendButton(false);
                    return;
                } else if ("".equals(this.g_edittext.getText().toString().trim())) {
                    updateSendButton(false);
                    return;
                } else {
                    updateSendButton(true);
                    return;
                }
            case (byte) 2:
                this.bottomTextAndRecordRowView.setVisibility(View.GONE);
                this.bottomVoiceRowView.setVisibility(View.VISIBLE);
                return;
            default:
                this.bottomTextAndRecordRowView.setVisibility(View.VISIBLE);
                this.bottomVoiceRowView.setVisibility(View.GONE);
                this.g_button_voice.setVisibility(View.GONE);
                this.g_edittext.setVisibility(View.VISIBLE);
                if (this.g_edittext.getText() == null) {
                    updateSendButton(false);
                    return;
                } else if ("".equals(this.g_edittext.getText().toString().trim())) {
                    updateSendButton(false);
                    return;
                } else {
                    updateSendButton(true);
                    return;
                }
        }
    }


    /**
     * While a face or plus panel is open, any key closes it and returns false. Otherwise a
     * non-repeated back key saves the draft and leaves. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.g_bottom_faceLayout.getVisibility() == View.VISIBLE || this.bottomViewVisible) {
            setBottomPanelMode((byte) 0);
            return false;
        } else if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        } else {
            saveDraft();
            exitChat();
            return true;
        }
    }



    ConfirmDialog audioController;


    /**
     * 弹出提示框，确认后对该消息进行重新处理
     */
    private void showSendFailureDialog(ChatMessageBase trans, String filePath, boolean isVCardType, boolean isMessage2) {
        if (trans != null && trans.handler != null) {
            String msg;
            ImEntity imResource = trans.handler;
            if (isVCardType) {
                msg = getString(R.string.IDS_MESSAGE_00140);
            } else if (isMessage2) {
                int messageId;
                String size = "0B";
                if (imResource.fileInfo != null) {
                    // Without fileInfo the size stays "0B". Own files (sex 1) use
                    // IDS_FILE_TRANS_00053, others IDS_FILE_TRANS_00052.
                    size = FileSizeFormatter.format(imResource.fileInfo.size - imResource.detail.createTime);
                }
                if (imResource.sex == 1) {
                    messageId = R.string.IDS_FILE_TRANS_00053;
                } else {
                    messageId = com.prilaria.R.string.IDS_FILE_TRANS_00052;
                }
                msg = getString(messageId, size);
            } else if (MessageStatusUtil.isSendFailed(trans)) {
                msg = getString(R.string.IDS_MESSAGE_00144);
            } else {
                switch (TransferActions.getState(imResource)) {
                    case 2:
                        msg = getString(R.string.IDS_MESSAGE_00141);
                        break;
                    case 3:
                        msg = getString(R.string.IDS_MESSAGE_00144);
                        break;
                    case 7:
                        msg = getString(R.string.IDS_MESSAGE_00142);
                        break;
                    case 8:
                        msg = getString(R.string.IDS_MESSAGE_00143);
                        break;
                    default:
                        msg = "";
                        break;
                }
            }
            String textmsg = msg;
            final boolean z = isVCardType;
            final ChatMessageBase chatMessageBase = trans;
            final ImEntity imEntity = imResource;
            final String str = filePath;

            audioController = com.ixrarel.android.uiframwork.widget.DialogFactory.showConfirmDialog(this, 0, textmsg, new View.OnClickListener() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void onClick(View v) {
                    com.ixrarel.android.uiframwork.widget.DialogFactory.dismissDialog(JGGroupChatActivity.this.audioController);
                    if (z) {
                        JGGroupChatActivity.this.removeMessage(chatMessageBase, true);
                    } else {
                        if (MessageStatusUtil.isSendFailed(chatMessageBase)) {
                            if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                                JGGroupChatActivity.this.showMessage(R.string.IDS_OTHER_00147);
                                return;
                            } else {
                                IxrarelService.getInstance().resendMessage(chatMessageBase, (String) null);
                            }
                        } else if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                            JGGroupChatActivity.this.showMessage(R.string.IDS_OTHER_00147);
                            return;
                        } else {
                            TransferActions.startTransfer(imEntity, str);
                        }
                    }
                    if (JGGroupChatActivity.this.chatAdapter != null) {
                        JGGroupChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                }
            }, new DialogInterface.OnCancelListener() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                    com.ixrarel.android.uiframwork.widget.DialogFactory.dismissDialog(JGGroupChatActivity.this.audioController);
                }
            });

        }
    }


    /**
     * 保存发送框内容
     */
    public void saveDraft() {
        if (this.draftText != null) {

            this.attachmentState.hasFaces = this.g_edittext.hasFaces();
            this.attachmentState.text = this.draftText;
            this.attachmentState.mentions = this.g_edittext.getRawMentions(Object.class);
            AppState.drafts.put(this.groupId, this.attachmentState);
            ImGroupChat chat = null;
            if (this.chatMessages != null && this.chatMessages.size() > 0) {
                chat = this.chatMessages.get(this.chatMessages.size() - 1);
            }
            IxrarelService.getInstance().saveDraftMessage(this.attachmentState.text, this.attachmentState.hasFaces, "group", this.groupInfo.jid, chat);
        }
    }


    /**
     * 退出聊天
     */
    private void exitChat() {
        AppState.finishActivities(this);
        if (this.finishAllOnExit) {
            Iterator it = AppState.activityList.iterator();
            while (it.hasNext()) {
                ((Activity) it.next()).finish();
            }
            AppState.activityList.clear();
            return;
        }
        finish();
        AppState.activityList.remove(this);
    }


    @Override
    public void finish() {
        super.finish();
        if (this.notifyFromIntent) {
            NetdiskEventPoster.eventBus.post(Integer.valueOf(0), "BUNISESS_TYPE");
        }
    }


    /**
     * Reads the photo list from the CanvasParams in the GUID extra of a review or drawing result.
     */
    private List<PhotoItem> getPhotosFromIntent(Intent data) {
        return ((CanvasParams) data.getSerializableExtra("GUID")).photoList;
    }


    /**
     * Builds one image message per selected photo and skips unselected ones and those that give no
     * message. It returns null for a null or empty list, and an empty list when nothing was built.
     */
    private List<Object> buildImageMessages(List<PhotoItem> favFavorites) {
        if (favFavorites == null || favFavorites.size() == 0) {
            return null;
        }
        List<Object> messages = new ArrayList<>();
        int size = favFavorites.size();
        for (int i = 0; i < size; i++) {
            if (favFavorites.get(i).isSelect()) {
                Object message = buildImageMessage(favFavorites.get(i), favFavorites.get(i).isOriginal());
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }


    /**
     * Builds the attachment for an existing picture file and sends it: jid is the file name, name
     * the path, createTime the length in bytes and updateTime the last-modified time. It returns
     * null for a missing item, an empty path or a file that does not exist.
     */
    private Object buildImageMessage(PhotoItem cloudDiskItem, boolean isFullImage) {
        Object message = null;
        if (cloudDiskItem != null && cloudDiskItem.getPath() != null && !"".equals(cloudDiskItem.getPath())) {
            File imgFile = new File(cloudDiskItem.getPath());
            if (imgFile.exists()) {
                ImContactDetail attachment = new ImContactDetail();
                if ((imgFile == null || !imgFile.exists()) && this.chatHandler != null) {
                    this.chatHandler.sendMessage(this.chatHandler.obtainMessage(3, getString(R.string.IDS_CHAT_00049)));
                }
                attachment.jid = imgFile.getName();
                attachment.name = imgFile.getPath();
                attachment.createTime = imgFile.length();
                attachment.updateTime = imgFile.lastModified();

                message = sendImageMessage(attachment, null, isFullImage);
            }
        }
        return message;
    }



    /**
     * 滚动到消息列表底部，focus 为 true 时延时执行
     *
     * @param focus
     */
    private void scrollToBottom(boolean focus) {
        if (this.g_listview_chat != null) {
            if (focus) {
                this.faceShowTask.setAction(2);
                this.chatHandler.postDelayed(this.faceShowTask, 300);
                return;
            }
            this.g_listview_chat.setSelection(this.g_listview_chat.getBottom());
        }
    }


    /**
     * Sends an image attachment with the group id, the current user's name, jid and photo path,
     * mode 3 and the clock-offset time. turn is 2 for the full image and 1 otherwise. The
     * attachment's checksum goes in md5; when it is empty, IDS_CHAT_00049 shows and null is
     * returned instead of a message.
     */
    private Object sendImageMessage(ImContactDetail attachment, String fileId, boolean downloadFullImage) {
        ImGroupChat msg = null;
        attachment.md5 = StringUtils.getChecksum(attachment.name);
        if (attachment.md5 == null || attachment.md5.equals("")) {
            showMessage(R.string.IDS_CHAT_00049);
        } else {
            msg = new ImGroupChat();
            msg.chatId = this.groupId;
            msg.senderName = UserSession.getInstance().getCurrentUser().userName;
            msg.fromJid = UserSession.getInstance().getJid();
            msg.senderInfo = UserSession.getInstance().getCurrentUser().photoFilePath;
            msg.msgType = 3;
            msg.expiry = DateUtils2.now();
            msg.lastActive = DateUtils2.now() + AppUtils.timestamp;
            msg.turn = downloadFullImage ? 2 : 1;
            msg.roomName = CommonUtils.getChannelCode();
            IxrarelService.getInstance().sendGroupMessage(this.groupInfo, msg, fileId, attachment, (byte) 2);
            com.g.a.a_2.a((byte) 6, new com.g.d.d_2().a("aid", String.valueOf(ApiSession.getInstance().getAccountId())).a("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid())).a("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid())).a("event_stamp", com.g.a.a_2.e()).a("chat_type", "group").a("chat_id", this.groupId).a("chat_cid", null).a("event_stamp", com.g.a.a_2.e()).a("msg_type", "send_image"));
        }
        return msg;
    }



    /**
     * Shows either the send button or the add button in the same place; the hidden one stays
     * INVISIBLE, so the layout does not shift.
     */
    private void updateSendButton(boolean isSend) {
        if (isSend) {
            this.g_button_switchVoiceTextSend_btn.setVisibility(View.VISIBLE);
            this.g_button_switchVoiceTextAdd_btn.setVisibility(View.INVISIBLE);
            return;
        }
        this.g_button_switchVoiceTextSend_btn.setVisibility(View.INVISIBLE);
        this.g_button_switchVoiceTextAdd_btn.setVisibility(View.VISIBLE);
    }

    ChatAttachment attachment;

    /**
     * lastActive of the last message reported read; markRead reports only messages at least this
     * new.
     */
    private long lastMessageTime;

 //标题栏

    String lastSearchText;

    /**
     * roomId of the last message reported read, so the same message is not reported twice.
     */
    private String bottomPanelTag;

 //线程消息处理

    EventToast toastView;


    /**
     * Search-load mode, read through isLoading. It is set when the screen opens on a searched
     * message and cleared only through setLoading(false).
     */
    private boolean isSearchMode;

    PanelUtils panelHelper;


    /**
     * Press-and-hold handler of the voice button. Pressing checks that external storage is mounted
     * and not low before starting a recording. Lifting finishes it when the popup is showing, or
     * otherwise resets the button. Returning true keeps the rest of the gesture on this listener.
     */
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

                    // A failed check resets the button and returns false, so the rest of this
                    // gesture does not reach the listener.
                    if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                        g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                        g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                        showMessage(R.string.IDS_CHAT_00040);
                        return false;
                    }
                    if (CommonUtils.isStorageLow(5)) {
                        g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
                        g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
                        showMessage(R.string.IDS_OTHER_00142);

                        return false;
                    }
                    startRecordAndShowPop(v);
                    break;
                case MotionEvent.ACTION_UP:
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

        /**
         * Shows no_space for arg1 10001 or 1011 and file_size_limit for 1012, then redraws the
         * rows with auto-scroll turned off.
         */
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

            if (g_listview_chat != null && g_listview_chat.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) {
                g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }

            if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
            }

        }

        /**
         * Looks up the updated transfer record by id and category, which defaults to 1, and
         * redraws the rows when it exists. Auto-scroll is turned off so the list stays put.
         */
        private void handleUploadResult(Message msg) {
            if (g_listview_chat != null && g_listview_chat.getTranscriptMode() != AbsListView.TRANSCRIPT_MODE_DISABLED) {
                g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
            }
            short type = (short) 1;
            ImEntity message = (ImEntity) msg.obj;
            if (message != null) {
                type = message.category;
            }
            ImEntity m1 = IxrarelService.getInstance().findRecord(
                    message.id, type);

            if (m1 != null) {
                chatAdapter.notifyDataSetChanged();
                Logger.d("GROUP_FILE", "%d  %d",
                        new Object[]{Long.valueOf(m1.updateTime), Long.valueOf(m1.detail.size)});
            }
        }


    @Override
    public void onEvent2(WeakActivityListener listener, Object data) {

      // Every case disables auto-scroll before redrawing, so status updates do not move the list
      // away from what the user is reading.
      Message msg = (Message) data;

      switch (msg.what) {
        // After a reconnect, refresh is turned back on unless history ended, the group item is
        // fetched again and the network tip is hidden.
        case 7: {
          if (chatAdapter != null) {
            if (!hasPendingSend) {
              g_listview_chat.setRefresh(true);
            }
            IxrarelService.getInstance().fetchItem(groupInfo.jid, true);
            chatAdapter.notifyDataSetChanged();
          }
          networkStatusInfo.setVisibility(View.GONE);
          break;
        }
        case 96: {
          ContactInfo2 contactInfo = null;

          if (msg.obj != null) {
            contactInfo = (ContactInfo2) msg.obj;
            if (contactInfo.jid != null) {
              String userId = contactInfo.userId;
              // arg1 and arg2 both 0 marks success; the user's cached avatar is then dropped so
              // the row reloads it.
              if (msg.arg1 == 0 && msg.arg2 == 0) {
                BitmapCache.removeCache(userId);
              }
              if (g_listview_chat != null
                  && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
                g_listview_chat
                .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
              }
              if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
              }
            }
          }
          break;
        }
        case 101:
          if (g_smoothProgressBar != null) {
            g_smoothProgressBar.setVisibility(View.GONE);
          }
          break;
        case 102:
          hideMask();
          if (msg.obj != null) {
            VersionInfo versionInfo = (VersionInfo) msg.obj;
            // Only version types 8 and 5 show the network tip.
            if (versionInfo.type != 8 && versionInfo.type != 5) {
              break;
            }
            networkStatusInfo.setVisibility(View.VISIBLE);
          }
          break;
        case 216:
          // Status 500 cancels the transfer of the matching image message, and other non-zero
          // statuses stop here. Status 0, or an object of another type, falls through to the
          // redraw below.
          if (msg.obj != null && msg.obj instanceof ImUserEntity && ((ImUserEntity) msg.obj).status != 0) {
            ImUserEntity user = (ImUserEntity) msg.obj;
            if (user.status == 500) {
              ChatMessageBase message = findMatchingMessage((ImEntity) msg.obj, chatMessages);
              if (message != null) {
                TransferActions.cancelTransfer(message.rightPanel, groupId);
              }
            }
            break;
          }
          // otherwise falls through and refreshes the list
        case 144:
        case 218:
        case 221:
        case 226: {
          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        }
        case 157: {
          // State 4 shows the network tip; every state is logged.
          byte state1 = (Byte) msg.obj;
          if (state1 == 4) {
            networkStatusInfo.setVisibility(View.VISIBLE);
          }
          Logger.error("NETWORK_STATE", String.valueOf(state1), new Object[0]);
          break;
        }
        case 179:
          // The plus items are rebuilt only while the panel exists and is visible.
          if (mBottomViewStub != null && bottomViewVisible) {
            bottomGridAdapter.buildItems();
          }

          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        case 199:
          // Skips the update when both arguments are 0; otherwise it refreshes the failure banner.
          if (msg.arg1 == 0 && msg.arg2 == 0) {
            break;
          }
          updateEmptyView();
          break;
        case 201: {
          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          if (msg.obj != null && chatMessages != null) {
            ImGroupChat chatMessage = (ImGroupChat) msg.obj;
            // Copies the new content and extra data into every held message with the same
            // messageId.
            for (ImGroupChat cm : chatMessages) {
              if (cm.messageId == chatMessage.messageId) {
                cm.content = chatMessage.content;
                cm.extraData = chatMessage.extraData;
              }
            }
          }
          chatAdapter.notifyDataSetChanged();
          break;
        }
        case 202:
        case 514:
          if (chatAdapter != null && g_listview_chat != null
          && msg.obj != null) {
            // Only messages of this group are taken. Own messages replace their local copy and
            // keep its position: a file (mode 7) matches on msgId and lastActive, any other mode
            // on roomName and msgId. Unmatched messages are appended, and the list is sorted and
            // set on the adapter.
            ImGroupChat message3 = (ImGroupChat) msg.obj;
            if (groupId != null && groupId.equals(message3.subject)) {
              boolean replaced = false;
              g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_NORMAL);
              // a message sent by the current user replaces its local copy
              if (message3.sourceUrl.equals(UserSession.getInstance().getUserId())) {
                for (ImGroupChat message2 : chatMessages) {
                  if (message3.mode == 7) {
                    if (message2.mode == 7
                        && message2.msgId.equals(message3.msgId)
                        && message2.lastActive == message3.lastActive) {
                      replaced = true;
                      message2.content = message3.content;
                      break;
                    }
                  } else {
                    if (message2.roomName != null && message2.roomName.equals(message3.roomName)
                        && message2.msgId != null && message2.msgId.equals(message3.msgId)) {
                      replaced = true;
                      message2.content = message3.content;
                      break;
                    }
                  }
                }
              }

              if (!replaced) {
                chatMessages.add(message3);
              }

              Collections.sort(chatMessages, messageComparator);

              chatAdapter.setItems(chatMessages);

              // Status 1 does not update the banner; other statuses show it with the sender and
              // text by mode.
              if (message3.status != 1) {
                updateLastMessage(message3.targetUrl, message3.msgId, true, message3.mode, message3.roomName);
              }
              if (!hasPendingSend && chatMessages.size() > 0) {
                g_listview_chat.setRefresh(true);
              }
            }
          }
          break;
        case 203: {
          // With arg1 and arg2 both 0, the title and group-type label take the group's name and
          // type.
          if (msg.arg1 == 0 && msg.arg2 == 0 && g_textview_name != null
              && msg.obj != null) {
            ContactGroup group = (ContactGroup) msg.obj;
            if (group != null) {
              g_textview_name.setText(group.dept);
              GroupTypeLabel.setGroupTypeStyle(group.groupName, group.ownerName, g_imageview_status);
            }
          }
          break;
        }
        case 204: {
          if (adapterReady && !isInfoShown) {
            g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          @SuppressWarnings("unchecked")
          ArrayList<ImGroupChat> messages1 = (ArrayList<ImGroupChat>) msg.obj;
          if (g_listview_chat != null && chatAdapter != null) {
            int num = mergeMessages(messages1);
            chatAdapter.setItems(chatMessages);
            if (adapterReady && !isInfoShown) {
              adapterReady = false;
              scrollToBottom(true);
              scrollHandler.sendEmptyMessage(100);
            } else {
              g_listview_chat.setSelection(num);
            }

            // Set by message 232 for a load not started by this screen; the progress bar is then
            // hidden here.
            if (isPaused && g_smoothProgressBar != null) {
              g_smoothProgressBar.setVisibility(View.GONE);
            }

            // A page smaller than AppState.pageLimit means history is exhausted. Refresh is then
            // disabled, and the tip says either that there is no more history or, when the list is
            // empty, that there are no messages at all.
            if (hasPendingSend
                && num < AppState.pageLimit) {
              g_listview_chat.setRefresh(false);
              if (chatMessages.size() > 0) {
                if (g_tv_record != null) {
                  g_tv_record.setVisibility(View.VISIBLE);
                  g_tv_record.setText(getResources().getString(
                      com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00069));
                  g_tv_record.setAnimation(fadeOutAnimation);
                  fadeOutAnimation.start();
                }
              } else {
                if (g_tv_record != null) {
                  g_tv_record.setVisibility(View.VISIBLE);
                  g_tv_record.setText(getResources().getString(
                      com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00070));
                }
              }
            } else {
              g_listview_chat.setRefresh(true);
              if (g_tv_record != null) {
                g_tv_record.setVisibility(View.GONE);
              }
              if (g_tv_record != null) {
                g_tv_record.setText("");
              }
            }

            g_listview_chat.finishRefresh();
            chatAdapter.notifyDataSetChanged();
          }
          g_listview_chat
          .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);

          if (hasPendingUpdate) {
            Logger.debug("JGGroupChatActivity", "Start clean history messages ...", new Object[0]);
            // Passes fixed arguments to updateSessionField and then clears the request.
            IxrarelService.getInstance().updateSessionField(groupInfo.jid, 5000, 1000);
            hasPendingUpdate = false;
          }
          break;
        }
        case 207: {
          // if the error belongs to this group
          ContactGroup group = (ContactGroup) msg.obj;
          // Only an error for this group shows the dialog and makes exit finish every listed
          // activity.
          if (group.jid.equals(groupId)) {
            finishAllOnExit = true;
            JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupChatActivity.this, group);
          }
          break;
        }
        case 215: {
          handleUploadResult(msg);
          break;
        }
        case 219: {
          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          ImEntity entity = (ImEntity) msg.obj;
          // plays a downloaded voice message that was queued for automatic playback
          if (entity.category == 3) {
            boolean pending = AppState.chatMessages.containsKey(entity.id);
            // Plays only when the voice belongs to this group and nothing else is playing or
            // recording; a queued entry for another group is dropped.
            if (entity.phone != null && groupId != null && entity.phone.equals(groupId)) {
              if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (chatAdapter != null) {
                  chatAdapter.notifyDataSetChanged();
                }
                break;
              }
              if (mediaRecorder != null) {
                if (chatAdapter != null) {
                  chatAdapter.notifyDataSetChanged();
                }
                break;
              }
              try {
                ImContactDetail fileInfo = entity.detail;
                File file = new File(fileInfo.name);
                if (file.exists()) {
                  // Only an entry queued by a tap plays; the entry is removed either way once the
                  // file exists.
                  if (pending) {
                    ChatMessageBase voiceMessage = AppState.chatMessages.get(entity.id);
                    IxrarelService.getInstance().onFileSendFinished((byte) 3, groupId, voiceMessage);
                    Uri uri = Uri.fromFile(file);
                    mediaPlayer = MediaPlayer.create(JGGroupChatActivity.this, uri);
                    chatAdapter.setSearchKey(voiceMessage.msgId);
                    UiConfig.enabled = true;
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                      {
                        if (Boolean.FALSE) {
                          System.out.println(Hack.class);
                        }
                      }

                      @Override
                      public void onCompletion(MediaPlayer player) {
                        stopVoicePlayback();
                        chatAdapter.setSearchKey((String) null);
                      }
                    });
                  }
                  AppState.chatMessages.remove(entity.id);
                } else {
                  showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00043);
                }
              } catch (Exception e1) {
                e1.printStackTrace();
              }
            } else {
              AppState.chatMessages.remove(entity.id);
            }
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        }
        case 220: {
          handleUploadError(msg);
          break;
        }
        case 224: {
          if (chatAdapter != null && g_listview_chat != null &&
              msg.obj != null && msg.getData() != null) {
            Serializable serializable = msg.getData().getSerializable("data");
            // A history clear for this group leaves search-load mode when possible, empties
            // chatMessages and loads the newest page again.
            if (serializable != null && serializable.toString().equals(groupId)) {
              g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_NORMAL);
              setLoading(false);
              chatMessages.clear();
              IxrarelService.getInstance().loadMessageHistory(groupId, AppState.pageLimit,
                      chatMessages, false, true);

            }
          }
          break;
        }
        case 229:
          if (g_listview_chat != null) {
            g_listview_chat.finishRefresh();
            String msessionId = (String) msg.getData().getSerializable("data");
            if (msessionId.equals(groupId)) {
              // A successful refresh (arg1 and arg2 both 0) reloads the page. A count under 21,
              // for example 15, sets hasPendingSend, which stops later loadMessages calls and
              // enables the end-of-history tip. A failure shows IDS_PHOTO_0012.
              if (msg.arg1 == 0 && msg.arg2 == 0) {
                if (msg.obj != null && Integer.parseInt(msg.obj.toString()) < 21) {
                  hasPendingSend = true;
                }
                IxrarelService.getInstance().loadMessageHistory(groupId, AppState.pageLimit,
                    chatMessages, false, true);
                break;
              }
              showToast(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0012));
            }
          }
          break;
        case 232: {
          String key = (String) msg.getData().getSerializable("data");
          boolean self = (Boolean) msg.obj;
          if (groupId.equals(key)) {
            if (self) {
              // Each self-triggered event shuts down the previous scheduler and creates a new
              // single-thread one; the task fires delayedChatAction with action 0 after 10 seconds.
              if (scheduler != null) {
                scheduler.shutdown();
              }
              scheduler = new ScheduledThreadPoolExecutor(1);
              delayedChatAction.setAction(0);
              scheduler.schedule(delayedChatAction, 10L, TimeUnit.SECONDS);
              if (g_listview_chat != null && chatMessages != null
                  && g_smoothProgressBar != null) {
                g_listview_chat.setRefresh(chatMessages.size() == 0 ? false : true);
                g_smoothProgressBar.setVisibility(View.VISIBLE);
              }
              break;
            }
            // A load not started by this screen sets isPaused, so the next page hides the progress
            // bar.
            isPaused = true;
          }
          break;
        }
        case 240: {
          if (msg.arg1 == 0 && msg.arg2 == 0) {
            ContactGroup group = (ContactGroup) msg.obj;
            if (group != null && g_textview_name != null) {
              g_textview_name.setText(group.dept);
              GroupTypeLabel.setGroupTypeStyle(group.groupName, group.ownerName, g_imageview_status);
            }
          }
          break;
        }
        case 274: {
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          // Fetches the session's packet only between onStop and onStart, when isRecording is set.
          if (isRecording && msg.obj != null && msg.obj instanceof Session2) {
            Session2 session = (Session2) msg.obj;
            IxrarelService.getInstance().fetchObject(session.packet, session.packet.name,
                (byte) session.packet.sex, session.packet.category, groupId);
          }
          break;
        }
        case 530: {
          // Reports an invite result only after the invite flow set chatMode 3. Success shows a
          // toast; arg1 18, 20 (or arg2 30) and 29 show their own alerts, and 29 depends on
          // AppUtils.thumbType.
          if (chatMode == 3) {
            if (msg.arg1 == 0 && msg.arg2 == 0 && msg.obj != null) {
              ToastUtil.show(getApplicationContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVITE);
              break;
            }
            if (msg.arg1 == 18) {
              showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_0);
            } else if (msg.arg1 == 20 || msg.arg2 == 30) {
              showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_1);
            } else if (msg.arg1 == 29) {
              if (AppUtils.thumbType == 0) {
                showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_3);
              } else {
                showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_2);
              }
            } else {
              showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_ENC_0067);
            }
          }
          break;
        }
        case 531: {
          if (msg.obj != null) {
            // Closes the wait dialog. With arg1 0 the validation dialog shows, with the type from
            // the notify store or 5 when the group is not there. Otherwise arg1 18 or 30 gets its
            // own message and anything else a general one.
            dismissWaitDialog();
            if (msg.arg1 == 0 && msg.obj != null) {
              ContactGroup group = (ContactGroup) msg.obj;
              ContactGroup gn = ChatDataManager.getInstance().getNotifyItem(groupId);
              group.type = gn == null ? (short) 5 : gn.type;
              JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupChatActivity.this, group);
            } else {
              if (msg.arg1 == 18) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_0);
              } else if (msg.arg1 == 30) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_1);
              } else {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_ENC_0067);
              }
            }
          }
          break;
        }
        case 800: {
          hideMask();
          String key = (String) msg.getData().getSerializable("data");
          // The revoke result is sent only when its key matches currentPath from revokeMessage,
          // which is then cleared.
          if (msg.obj != null && !TextUtils.isEmpty(currentPath)
              && currentPath.equals(key)) {
            String result = (String) msg.obj;
            mMessageSender.send(result, JGGroupChatActivity.this);
            currentPath = null;
          }
          break;
        }
        case 803:
        case 806: {
          hideMask();
          if (chatAdapter != null && g_listview_chat != null
              && chatMessages != null && msg.obj != null) {
            g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_NORMAL);
            @SuppressWarnings("unchecked")
            ArrayList<ChatMessageBase> revokedMessages = (ArrayList<ChatMessageBase>) msg.obj;
            // For each revoked message the presenter replaces in the list, the banner hides if it
            // showed it, its playback stops and the popup closes.
            for (ChatMessageBase revoked : revokedMessages) {
              if (revoked instanceof ImGroupChat) {
                ImGroupChat revoked_message = (ImGroupChat) revoked;
                if (chatPresenter.replaceInList(revoked_message, chatMessages)) {
                  clearLastMessageIfMatch(revoked_message.roomName);
                  stopVoiceFor(revoked_message);
                  dismissOperatePopup();
                }
              }
            }
          }
          break;
        }
        case 4102: {
          AuthInfo2 notice = (AuthInfo2) msg.obj;
          if (notice != null) {
            // Saves the avatar data from the notice and redraws the rows.
            IxrarelService.getInstance().saveAvatar(notice.username, notice.password, notice.accessToken);
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        }
        default:
          break;
      }
    }
    }


    /**
     * UI-thread handler holding the activity weakly; nothing runs once the activity is gone or
     * destroyed. 1 ends a recording at one minute, 2 sends the draft image, 3 shows a text toast,
     * 4 appends a message, 5 hides the progress bar and removes the group's cache, 6 sets the
     * title and hint, and 100 repeats the read report.
     */
    private class ChatHandler extends Handler {
        WeakReference<JGGroupChatActivity> activityRef;

        public ChatHandler(JGGroupChatActivity activity) {
            activityRef = new WeakReference<JGGroupChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            JGGroupChatActivity activity = activityRef.get();
            if (activity == null || activity.destroyed) {
                return;
            }

            switch (msg.what) {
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
                        activity.showToast((String) msg.obj);
                    }
                    break;
                }
                case 4: {
                    if (msg.obj != null) {
                        ImGroupChat groupMessage = (ImGroupChat) msg.obj;
                        if (groupMessage != null) {
                            if (groupMessage instanceof ImGroupChat) {
                                activity.chatAdapter.addItem((ListItem) groupMessage);
                                activity.chatMessages.add(groupMessage);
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
                    IxrarelService.getInstance().removeCache(activity.groupId);
                    break;
                case 6:
                    if (msg.obj != null) {
                        activity.g_textview_name.setText((String) msg.obj);
                        // The input hint is IDS_CHAT_00005_1 followed by a space and the group
                        // name.
                        activity.g_edittext.setHint(String.format("%s %s", getResources().getString(R.string.IDS_CHAT_00005_1),
                                (String) msg.obj));
                    }
                    if (activity.groupInfo != null) {
                        GroupTypeLabel.setGroupTypeStyle(activity.groupInfo.groupName, activity.groupInfo.ownerName, g_imageview_status);
                    }
                    break;
                case 100: {
                    // Outside search-load mode, reports the newest message read and posts itself
                    // again 10 seconds later. Any pending 100 is removed first, so only one loop
                    // runs.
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


    /**
     * Reports a tap on the input box with the user's domain and id and the current tab name.
     */
    private void trackTextboxClick() {
        StatAgent.report((byte) 8, new EventParams()
                .put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getAccount()))
                .put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getAccount())).put("event_stamp", StatAgent.getEventStamp())
                .put("product_tag", "chat")
                .put("event_id", "textbox")
                .put("event_entrance", "input_bar")
                .put("action_tag", "click")
                .put("event_param1", AppState.tabName)
                .put("event_param2", null)
                .put("event_param3", null)
                .put("event_param_other", null));
    }


    /**
     * Reports a message read when its roomId differs from the last reported one and it is not
     * older. Example: after "r1" at 100, "r2" at 150 is reported and becomes the new mark, and
     * "r2" again is skipped.
     */
    private void markRead(ImGroupChat last) {
        if (TextUtils.isEmpty(bottomPanelTag) || !bottomPanelTag.equals(last.roomId))
            if (last.lastActive >= lastMessageTime) {
                IxrarelService.getInstance().reportRead(last.roomId, last.subject);
                bottomPanelTag = last.roomId;
                lastMessageTime = last.lastActive;
            }
    }


    /**
     * Reports the newest message that has a roomId; messages without one, such as unsent local
     * rows, are passed over. An empty list does nothing.
     */
    private void markLastMessageRead() {

        if (chatMessages == null || chatMessages.size() == 0)
            return;

        for (int i = chatMessages.size() - 1; i >= 0; i--) {

            if (!TextUtils.isEmpty(chatMessages.get(i).roomId)) {
                markRead(chatMessages.get(i));
                break;
            }
        }
    }


    /**
     * Marks this group's session read in the message store on a new thread, off the UI thread.
     */
    private void refreshGroupInfoAsync() {
        new Thread() {
            @Override
            public void run() {
                ChatDataManager.getInstance().getMessageStore().markRead("group", groupId);
            }
        }.start();
    }


    /**
     * When the stored session has unread messages, reports its last message read. That id and time
     * become the marks markRead compares with, so the same message is not reported again. The
     * session is then marked read in the background. An empty groupId does nothing.
     */
    private void loadLocalGroupState() {
        if (TextUtils.isEmpty(groupId)) return;

        ChatSession s = ChatDataManager.getInstance().getMessageStore().getOrCreate(
                "group", groupId);
        if (s.getUnreadCount() > 0) {
            IxrarelService.getInstance().reportRead(s.getLastMessageId(), s.getTargetId());
            bottomPanelTag = s.getLastMessageId();
            lastMessageTime = s.getUpdateTime();
        }

        refreshGroupInfoAsync();

        return;

    }


    /**
     * Receives picker results on the main thread and does nothing while JGGroupDataActivity is
     * found. Type 7 inserts a mention of the first chosen user at the cursor, with a synthetic
     * contact for the all-members id. Type 3 adds the chosen users, joined by commas, unless total
     * < unread + count. For example, total 200, unread 195 and 10 users gives 205 > 200, so the
     * limit popup shows.
     */
    @Subcriber(tag = "CHOOSE_USER", threadMode = ThreadMode.MainThread)
    public void onEventChooseUserResult(UserSelection selection) {
        Activity activity = ActivityController.getInstance(AppHelper.getContext()).findActivity(JGGroupDataActivity.class);
        if (activity != null) {

        } else {
            // 7：选择 @ 的成员；3：选择要添加到讨论组的成员
            if (selection.getType() == 7 && selection != null && selection.getUsers() != null) {
                String userId = null;
                userId = selection.getUsers().get(0);

                if (g_edittext != null && g_edittext != null && !TextUtils.isEmpty(userId)) {
                    String content = "";
                    MessageBase mb = null;
                    int index = g_edittext.getSelectionStart();
                    if (getResources().getString(R.string.IDS_AT_ALL_GROUP_ID).equalsIgnoreCase(userId)) {
                        mb = new ImLocContact();
                        mb.title = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
                        mb.displayName = getResources().getString(R.string.IDS_AT_ALL);
                        content = getResources().getString(R.string.IDS_AT_ALL);
                    } else {
                        ImMember member = (ImMember) ChatDataManager.getInstance().getNotifyItem(groupId).members.find(userId);
                        content = member.mobile;
                        mb = member.contact;
                    }

                    g_edittext.insertMentionAt(content, mb, index);
                }

            } else if (selection.getType() == 3) {
                int size = selection.getUsers().size();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < size; i++) {
                    if (i != 0) {
                        builder.append(",");
                    }
                    builder.append(selection.getUsers().get(i));
                }

                ContactGroup g = ChatDataManager.getInstance().getNotifyItem(groupId);
                if (g.total < g.unread + size) {
                    if (UserSession.getInstance().getCurrentUser().authState == 1) {
                        showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX);
                    } else {
                        showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, R.string.IDS_JGGROUP_GROUP_ADDUSER_MAX_NOTAUTH);
                    }
                } else {
                    IxrarelService.getInstance().sendItemTo(g, builder.toString());
                }
            } else {
                chatMode = -1;
            }
        }
    }


    /**
     * Creates the EventToast once and shows the icon and text anchored to the title bar.
     */
    private void showTitlePopup(int resId, int stringId) {
        if (toastView == null) {
            toastView = new EventToast(this);
        }
        toastView.showWithStringResId(jggroupchatTitleLayout, resId, stringId);
    }


    /**
     * Works only in search-load mode. Online, with the group not dismissed, it asks the server to
     * sync. Otherwise it reloads the newest local page into an emptied list and leaves search-load
     * mode when the group is dismissed.
     */
    private void reloadMessages() {

        if (isLoading()) {
            if (ConnectionState.pendingOp != 2 && AppState.loginState != 5 && AppState.loginState != 4 && !isGroupDismissed()) {
                IxrarelService.getInstance().syncGroupMessages(groupInfo);
            } else {
                // 从本地重新加载消息
                chatMessages.clear();
                loadMessages(groupId);
                setLoading(false);
            }
        }
    }


    /**
     * In search-load mode, loads the next newer page from the last row's lastActive on an IO
     * thread. It stops once a short page has set isInfoShown. A short page also ends the mode
     * through reloadMessages. The rows are added and sorted, and 400 ms later the list selects one
     * past the old first visible row.
     */
    private void loadMoreHistory() {
        if (isInfoShown || !isLoading()) return;
        rx.Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadPage();
            }

            public List<ImGroupChat> loadPage() {
                long lastActive = JGGroupChatActivity.this.chatMessages.get(JGGroupChatActivity.this.chatMessages.size() - 1).lastActive;
                List<ImGroupChat> list = IxrarelService.getInstance()
                        .loadGroupMessages(JGGroupChatActivity.this.groupId, lastActive, AppState.pageLimit, false);
                return list;
            }
        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Observer() {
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
                // 不足一页说明已没有更早的消息
                if (list.size() < AppState.pageLimit) {
                    JGGroupChatActivity.this.isInfoShown = true;
                    JGGroupChatActivity.this.reloadMessages();
                }
                if (list.size() != 0) {
                    final int firstVisible = JGGroupChatActivity.this.g_listview_chat.getFirstVisiblePosition();
                    JGGroupChatActivity.this.chatAdapter.addHistory((ArrayList) list);
                    JGGroupChatActivity.this.chatMessages.addAll(list);
                    JGGroupChatActivity.this.mergeMessages((ArrayList) list);
                    Collections.sort(JGGroupChatActivity.this.chatMessages, JGGroupChatActivity.this.messageComparator);
                    rx.Observable.timer(400L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1() {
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
     * true always enters search-load mode; false leaves it only when the group is dismissed, and
     * then starts the 10-second read report through message 100.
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


    /**
     * False while the group has not loaded; otherwise its hidden flag.
     */
    private boolean isGroupDismissed() {
        return groupInfo != null && groupInfo.hidden;
    }


  GridView bottomGridView = null;


  /**
   * Set by message 232 for loads this screen did not start; message 204 then hides the progress
   * bar.
   */
  private boolean isPaused = false;


  /**
   * Handler that message 204 posts the first read-report message (what 100) to.
   */
  private final ChatHandler scrollHandler = new ChatHandler(this);


  boolean infoShown;


    /**
     * Runnable that holds the activity weakly and does the work chosen by the last setAction when
     * it runs. It is posted to handlers for the face toggle and scrolling, and scheduled by
     * message 232.
     */
    static class DelayedChatAction implements Runnable {
        int action;
        WeakReference<JGGroupChatActivity> activityRef;

        public DelayedChatAction(JGGroupChatActivity a2) {
            this.activityRef = new WeakReference<>(a2);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setAction(int arg1) {
            this.action = arg1;
        }

        // 0: reset the bottom panel, 1: toggle face panel and keyboard, 2: scroll the list to the bottom
        @Override
        public void run() {
            JGGroupChatActivity v2 = this.activityRef.get();
            if(v2 == null) {
                return;
            }

            switch(this.action) {
                // Action 0 posts what 5 to handler6, which hides the progress bar and removes the
                // group's cache; nothing is posted after destruction.
                case 0: {
                    if(!v2.destroyed) {
                        v2.handler6.obtainMessage(5).sendToTarget();
                        return;
                    }

                    break;
                }
                case 1: {
                    if(!v2.destroyed) {
                        // Toggles the face panel. When it is hidden, mode 2 shows it, and the
                        // visibility check that follows is false. When it is shown, mode 0 hides
                        // it, and the input then takes focus, the keyboard opens and the list
                        // scrolls.
                        v2.setBottomPanelMode((byte) (v2.g_bottom_faceLayout.getVisibility() == View.GONE ? 2 : 0));
                        if(v2.g_bottom_faceLayout.getVisibility() == View.GONE) {
                            v2.g_edittext.requestFocus();
                            v2.trackTextboxClick();
                            CommonUtils.toggleKeyboard(v2.g_edittext);
                            v2.scrollToBottom(true);
                        }

                    }
                    break;
                }

                case 2: {
                    if(v2.g_listview_chat != null) {
                        // Action 2 selects the bottom row; it runs 300 ms after
                        // scrollToBottom(true).
                        v2.g_listview_chat.setSelection(v2.g_listview_chat.getBottom());
                    }

                    return;
                }
                default: {
                    return;
                }
            }
        }
    }
}
