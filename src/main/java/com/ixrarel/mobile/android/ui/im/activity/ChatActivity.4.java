package com.ixrarel.mobile.android.ui.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.ChoiceNetPathActivity;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.AtoEditListener;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.manager.DialogManager;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.patch.AppHelper;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.support.FileNameHelper;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.im.adapter.ChatItemBase;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatTextAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ui.qrcode.util.QRCodeService;
import com.ixrarel.mobile.android.ui.vcard.activity.MyVcardInfoActivity;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ui.worklog.ToastUtil;

import network.NetworkState;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;
import java.util.Timer;

public class ChatActivity extends BaseActivity implements View.OnClickListener,
        DialogHost, RevokeSucView {

    ConfirmDialog cacheHolder;
    Timer refreshTimer;
    ViewGroup bottomContainer;
    View[] bottomViews;
    ImContactDetail currentVoiceItem;
    ImEntity messageBuilder;

    @BindView(R.id.g_button_return)
    Button g_button_return;
    @BindView(R.id.g_button_oper)
    Button g_button_oper;
    @BindView(R.id.g_button_addOperate_btn)
    Button g_button_addOperate_btn;
    @BindView(R.id.g_button_switchFaceKeyboard_btn)
    Button g_button_switchFaceKeyboard_btn;
    @BindView(R.id.g_hs_bottom_faceLayout)
    LinearLayout g_hs_bottom_faceLayout;
    @BindView(R.id.g_hs_bottom_recorderLayout)
    LinearLayout g_hs_bottom_recorderLayout = null;
    @BindView(R.id.g_edittext)
    JVIEWAtoEditText g_edittext;
    @BindView(R.id.g_textview_name)
    JVIEWTextView g_textview_name;
    @BindView(R.id.g_textview_lastMSG)
    JVIEWTextView g_textview_lastMSG;
    @BindView(R.id.g_rl_toast)
    RelativeLayout g_rl_toast;
    @BindView(R.id.g_tv_record)
    JVIEWTextView g_tv_record;
    @BindView(R.id.g_all_container)
    ViewStub mBottomViewStub;
    @BindView(R.id.g_button_fail)
    Button g_button_fail;
    @BindView(R.id.g_smoothProgressBar)
    JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView(R.id.g_listview_chat)
    JVIEW_ListView g_listview_chat;
    @BindView(R.id.p2h5g_button_switchVoiceTextSend_rl)
    RelativeLayout g_button_switchVoiceTextSend_rl;
    @BindView(R.id.imRecorderView)
    IxrarelImRecorderView imRecorderView;

    private ChatListAdapter chatAdapter = null;
    ArrayList<ConversationInfo> sucMessages = new ArrayList<ConversationInfo>();
    ArrayList<ImChatBase> mucMessages = new ArrayList<ImChatBase>();
    public String chatType = null;

    public String chatJid;

    public String pendingAction = null;
    public String roomId = null;
    private OrgTreeNode mucInfo = null;

    private ConfirmDialog confirmDialog2 = null;
    Animation blinkAnimation = null;
    private String draftContent = null;

    private PopupWindow popupWindow = null;
    private View popupView = null;
    private boolean emojiShown = false;

    public File audioFile = null;
    private SummaryToIMInfo summaryInfo;
    public MediaRecorder mediaRecorder = null;
    String currentPlayUrl = null;

    public static Object lastSentMessage;
    private ListDialog mediaTask = null;
    private UrlListAdapter gridAdapter = null;
    private GridView moreGrid = null;
    private JVIEWEditText copyEditText = null;
    private boolean hasPendingSend = false;
    private boolean bottomViewShown = false;
    public static MessageBase currentChatTarget;
    private BroadcastReceiver networkReceiver;
    public static File cacheDir;
    private final int recordLimit;
    private ChatMessageBase currentMessage;

    private boolean canLoadMore;
    int pendingCount;
    int savedIndex;

    /**
     * Orders messages by lastActive, then messageId; a null sorts before any non-null message. Two
     * nulls compare as -1 both ways, so the ordering is not symmetric when both are null.
     */
    public class MessageComparator implements Comparator {
        public MessageComparator() {
            // Boolean.FALSE unboxes to false, so this block never runs; it only makes the class
            // refer to Hack. The same block opens every anonymous class below.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object object, Object object1) {
            return compareMessages((ChatMessageBase) object,
                    (ChatMessageBase) object1);
        }

        public int compareMessages(ChatMessageBase chatmessagebase,
                                   ChatMessageBase chatmessagebase1) {
            // -1 is returned when the first message is older, or equal in lastActive but lower in
            // messageId, or null.
            int i = -1;
            if (chatmessagebase == null)
                return i;
            if (chatmessagebase1 == null)
                return 1;
            if (chatmessagebase.lastActive > chatmessagebase1.lastActive)
                return 1;
            // Once lastActive is not greater, this test holds only when the two values are equal,
            // so messageId breaks the tie.
            if (chatmessagebase.lastActive >= chatmessagebase1.lastActive) {
                if (chatmessagebase.messageId > chatmessagebase1.messageId)
                    return 1;
                if (chatmessagebase.messageId >= chatmessagebase1.messageId)
                    return 0;
            }

            return i;
        }
    }

    public interface ActionCallback {
        void execute();
    }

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
                    MessageBase sendMesString = (MessageBase) message;
                    Intent intent = new Intent(ChatActivity.this,
                            MyVcardInfoActivity.class);
                    // The vcard screen takes the sender id, and the company account id only when
                    // the sender has a company.
                    intent.putExtra("USERINFO", sendMesString.id);
                    if (sendMesString.company != null)
                        intent.putExtra("COMPANYINFO",
                                sendMesString.company.accountId);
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
                            if (!AppState.online) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00044);
                                break;
                            }
                            File imageFile = new File(messsage.detail.path);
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
                                        if (ConnectionState.status != 2
                                                && AppState.connectStatus != 5
                                                && AppState.connectStatus != 4) {
                                            // A download needs a usable storage directory;
                                            // otherwise the no_sdcard toast is shown.
                                            if (AppState.fileHelper
                                                    .isPathInvalid(messsage.detail.dir)) {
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
                                        if (ConnectionState.status != 2
                                                && AppState.connectStatus != 5
                                                && AppState.connectStatus != 4) {
                                            if (AppState.fileHelper
                                                    .isPathInvalid(messsage.detail.dir)) {
                                                ToastUtil
                                                        .show(ChatActivity.this,
                                                                com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                                                break;
                                            }
                                            IxrarelService.getInstance().fetchFile(messsage);
                                            break;
                                        }
                                        showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (messsage.sex == 2 && messsage.flag == 2) {
                                        if (ConnectionState.status != 2
                                                && AppState.connectStatus != 5
                                                && AppState.connectStatus != 4) {
                                            if (AppState.fileHelper
                                                    .isPathInvalid(messsage.detail.dir)) {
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
                                            .openPhotoReview(
                                                    ChatActivity.this,
                                                    chatAdapter.getItems(),
                                                    currentChatTarget,
                                                    position,
                                                    message.roomName);
                                    break;
                                }
                                ChatPhotoReviewActivity
                                        .openPhotoReview(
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
                                if (AppState.connectStatus != 5
                                        && ConnectionState.status != 2
                                        && AppState.connectStatus != 4) {
                                    if (AppState.fileHelper
                                            .isPathInvalid(messsage.detail.dir)) {
                                        ToastUtil
                                                .show(ChatActivity.this,
                                                        com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                                        break;
                                    }
                                    AppState.pendingMessages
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
                                IxrarelService.getInstance().fetchFile(messsage);
                            }
                        }
                        break;
                    case 6:
                        // launchSource is set before opening the map; the location is read from
                        // whichever concrete message type the target is.
                        MapSettings.launchSource = 1;
                        if (target instanceof ConversationInfo) {
                            ConversationInfo sucMessage = (ConversationInfo) target;
                            openLocation(sucMessage.location.longitude,
                                    sucMessage.location.latitude,
                                    sucMessage.location.address,
                                    sucMessage.roomName);
                            break;
                        }
                        if (target instanceof ImChatBase) {
                            ImChatBase mucMessage = (ImChatBase) target;
                            openLocation(mucMessage.location.longitude,
                                    mucMessage.location.latitude,
                                    mucMessage.location.address,
                                    mucMessage.roomName);
                        }
                        break;
                    case 7:
                        // In a single chat, file details need currentChatTarget; group chats need
                        // only the handler.
                        if (messsage != null
                                && (!chatType.equals("SUC") || currentChatTarget != null)) {
                            if (!AppState.online) {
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
                                ImRecord[] imRecords = imChatBase.items2;
                                if (imRecords != null) {
                                    for (ImRecord row : imRecords) {
                                        // A record whose name yields no MessageBase gets no
                                        // mention mark.
                                        MessageBase mention = IxrarelService
                                                .getInstance().buildMessage(
                                                        row.name, (String) null);
                                        if (mention != null) {
                                            // Only start is shifted by formerLenth; end stays as
                                            // stored in the record. Example: with 5 chars already
                                            // typed and a record of start 0, end 3, the call
                                            // becomes markMention(5, 3, ...).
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
                            if (AppState.online) {
                                try {
                                    File file = new File(entity.detail.path);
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
                            if (AppState.online) {
                                try {
                                    File file = new File(entity.detail.path);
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
                            } else if (entity.sex != 2 || AppState.online) {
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
                if (ConnectionState.status == 2
                        || AppState.connectStatus == 5
                        || AppState.connectStatus == 4) {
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
                    if (messsage.sex == 2 && AppState.fileHelper.isPathInvalid(messsage.detail.dir)) {
                        ToastUtil
                                .show(ChatActivity.this,
                                        com.ixrarel.mobile.android.ixrarel.R.string.no_sdcard);
                        return;
                    }
                    // When NetworkState.type is 0, a confirm dialog is shown instead of starting a
                    // transfer.
                    if (NetworkState.type == 0) {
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
                    else if (NetworkState.type == 0)
                        showMessageDialog(message, accountJid, false, true);
                    else
                        TransferActions.startTransfer(messsage, accountJid);
                } else if (messsage.flag == 3 && messsage.detail != null
                        && !new File(messsage.detail.path).exists()) {
                    if (NetworkState.type == 0)
                        showMessageDialog(message, accountJid, false, true);
                    else
                        TransferActions.startTransfer(messsage, accountJid);
                }
                // The list is redrawn after every handled click so the transfer state is
                // reflected.
                chatAdapter.notifyDataSetChanged();
            }
        };
        chatAdapter.setClickCallback(clickListener);

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> arg, View arg1, int arg2,
                                    long arg3) {
                // Handles taps in the long-press popup grid. item.action is the chosen menu entry
                // and item.data the message it applies to.
                ListItem item = (ListItem) arg.getItemAtPosition(arg2);
                if (item.data instanceof ChatMessageBase) {
                    ChatMessageBase message = (ChatMessageBase) item.data;
                    switch (message.mode) {
                        case 0:
                        case 1:
                            switch (item.action) {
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

                                        sucMessage.ownerName = currentChatTarget.name;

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
                                        sucMessage.chatId = AppState.idPrefix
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
                                        AppState.pendingTasks
                                                .remove(currentChatTarget.id);
                                        break;
                                    }
                                    if (!chatType.equals("MUC")) {
                                        break;
                                    }
                                    ImChatBase roomMessage = (ImChatBase) message;
                                    roomMessage.title = mucInfo.title;
                                    roomMessage.ownerId = UserSession
                                            .current().getProfile().accountId;
                                    roomMessage.ownerName = UserSession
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
                                    AppState.pendingTasks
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
                            switch (item.action) {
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
                                            singleMessage.chatId = AppState.idPrefix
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
                                            AppState.pendingTasks
                                                    .remove(mucInfo.title);
                                            if (!mucMessages
                                                    .contains(roomMessage))
                                                mucMessages.add(roomMessage);
                                            chatAdapter.addMessage(roomMessage);
                                        }
                                    } else {
                                        if (chatType.equals("SUC")) {
                                            messsage.peerId = currentChatTarget.id;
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
                                        params.chatJid = currentChatTarget.id;
                                    } else {
                                        params.chatType = "MUC";
                                        params.chatJid = roomId;
                                    }
                                    params.action = "REVIEW_SEND";
                                    String url = "";
                                    // Prefers the downloaded entity's path when its flag is 3;
                                    // otherwise it falls back to the handler's path.
                                    if (message.entity != null
                                            && message.entity.flag == 3) {
                                        url = message.entity.detail.path;
                                    } else
                                        url = message.handler.detail.path;
                                    CanvasLauncher.startCanvasActivity(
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
                                    && item.data instanceof ConversationInfo) {
                                // The owner of a single-chat location is the local account for
                                // direction 1 messages, and otherwise the first part of chatJid.
                                String account = message.direction == 1
                                        ? UserSession.current().getProfile().accountId
                                        : StringUtils.splitParts(chatJid)[0];
                                location = IxrarelService
                                        .getInstance()
                                        .findLocation(account, 1,
                                                String.valueOf(message.messageId));

                            } else if (chatType.equals("MUC")
                                    && item.data instanceof ImChatBase) {
                                location = IxrarelService
                                        .getInstance()
                                        .findLocation(message.ownerId, 2,
                                                String.valueOf(message.messageId));

                            }

                            switch (item.action) {
                                case 1:
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")
                                            && item.data instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.data;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.chatId = AppState.idPrefix
                                                + sucMessage.lastActive;
                                        // messageId is reset to 0 so the resend is treated as a
                                        // new message.
                                        sucMessage.messageId = 0L;
                                        IxrarelService
                                                .getInstance()
                                                .sendSingleLocation(
                                                        sucMessage,
                                                        location);
                                        if (!sucMessages.contains(sucMessage))
                                            sucMessages.add(sucMessage);
                                        chatAdapter.addMessage(sucMessage);
                                    } else if (chatType.equals("MUC")
                                            && item.data instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.data;
                                        mucMessage.messageId = 0L;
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
                            switch (item.action) {
                                case 3:
                                    sendMessage((byte) 4, message.handler,
                                            message.roomName);
                                    break;
                                case 5:
                                    // Transfer status 4 blocks resend, cancel and restart. For
                                    // actions 10 to 13 the blocking status is 9.
                                    if (TransferActions
                                            .getTransferStatus(entity) != 4) {
                                        showMessageDialog(message, account, true,
                                                false);
                                    }
                                    break;
                                case 6:
                                    if (TransferActions
                                            .getTransferStatus(entity) != 4) {
                                        TransferActions.cancelTransfer(entity,
                                                account);
                                    }
                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    break;
                                case 7:
                                case 8:
                                    if (TransferActions
                                            .getTransferStatus(entity) != 4) {
                                        if (NetworkState.type == 0) {
                                            showMessageDialog(message,
                                                    account, false, true);
                                        } else {
                                            TransferActions.startTransfer(
                                                    entity, account);
                                            if (chatAdapter != null)
                                                chatAdapter
                                                        .notifyDataSetChanged();
                                        }
                                    }
                                    break;
                                case 9:
                                    if (NetworkState.type == 0) {
                                        showMessageDialog(message, account,
                                                false, true);
                                    } else {
                                        TransferActions.startTransfer(
                                                message.handler, account);
                                        if (chatAdapter != null)
                                            chatAdapter.notifyDataSetChanged();
                                    }
                                    break;
                                case 10:
                                case 11:
                                    if (TransferActions
                                            .getTransferStatus(entity) != 9) {
                                        TransferActions.cancelTransfer(
                                                message.handler, account);
                                    }
                                    if (chatAdapter != null)
                                        chatAdapter.notifyDataSetChanged();
                                    break;
                                case 12:
                                case 13:
                                    if (TransferActions
                                            .getTransferStatus(entity) != 9)
                                        if (NetworkState.type == 0) {
                                            showMessageDialog(message,
                                                    account, false, true);
                                        } else {
                                            TransferActions.startTransfer(
                                                    entity, account);
                                            if (chatAdapter != null)
                                                chatAdapter
                                                        .notifyDataSetChanged();
                                        }
                                    break;
                                case 15:
                                    // The entity is kept in messageBuilder before the path picker
                                    // opens.
                                    messageBuilder = entity;
                                    ChoiceNetPathActivity.launchPath(getChatBase());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 8:
                            switch (item.action) {
                                case 1:
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")
                                            && item.data instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.data;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.chatId = AppState.idPrefix
                                                + sucMessage.lastActive;
                                        sucMessage.messageId = 0L;
                                        String picStr = "";
                                        if (sucMessage.fileInfo.path != null) {
                                            // The share thumbnail is the image compressed to 40x40
                                            // at quality 100 and Base64 encoded; it stays empty
                                            // when there is no path.
                                            picStr = Base64Codec.encode(BitmapHelper.compressImage(sucMessage.fileInfo.path, null, 40, 40, null, 100));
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
                                            && item.data instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.data;
                                        mucMessage.messageId = 0L;
                                        mucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        mucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        String picStr = "";
                                        if (mucMessage.fileInfo.path != null) {
                                            picStr = Base64Codec.encode(BitmapHelper.compressImage(mucMessage.fileInfo.path, null, 40, 40, null, 100));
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
                                            && item.data instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.data;

                                        sendMessage((byte) 3,
                                                sucMessage.fileInfo,
                                                message.roomName);
                                    } else if (chatType.equals("MUC")
                                            && item.data instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.data;
                                        sendMessage((byte) 3,
                                                mucMessage.fileInfo,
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
                            switch (item.action) {
                                case 1:
                                    deleteMessage(message, true);
                                    g_listview_chat
                                            .setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (chatType.equals("SUC")
                                            && item.data instanceof ConversationInfo) {
                                        ConversationInfo sucMessage = (ConversationInfo) item.data;
                                        sucMessage.expiry = DateUtils2
                                                .nowMillis();
                                        sucMessage.lastActive = DateUtils2
                                                .nowMillis() + AppUtils.timestamp;
                                        sucMessage.chatId = AppState.idPrefix
                                                + sucMessage.lastActive;
                                        sucMessage.messageId = 0L;
                                        if (!sucMessages.contains(sucMessage))
                                            sucMessages.add(sucMessage);
                                        IxrarelService.getInstance().sendSingle(
                                                sucMessage);
                                        chatAdapter.addMessage(sucMessage);
                                    } else if (chatType.equals("MUC")
                                            && item.data instanceof ImChatBase) {
                                        ImChatBase mucMessage = (ImChatBase) item.data;
                                        mucMessage.messageId = 0L;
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
                } else if (item.data instanceof ItemExtra) {
                    ItemExtra itemExtra = (ItemExtra) item.data;
                    switch (item.action) {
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
                                for (ChatMessageBase msgr : sucMessages) {
                                    if (msgr.messageId == itemExtra.messageId) {
                                        deleteMessage(msgr, true);
                                    }

                                }
                                break;
                            }
                            for (ChatMessageBase msgr : mucMessages) {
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
                        DialogManager.instance.hide(confirmDialog2);
                        IxrarelService.getInstance().removeChat(
                                mucInfo, false);
                        draftContent = null;
                        AppState.pendingTasks.remove(mucInfo.title);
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
                resetBottomMode((byte) 0);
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
                    resetBottomMode((byte) 0);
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

        initLogics();

        AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                ListItem item = (ListItem) arg0.getItemAtPosition(pos);
                switch (item.type) {
                    case 0:
                        callPhone(item.url);
                        break;
                    case 1:
                        // QR share links get clientType=mga appended and are handed to the QR
                        // handler; other links open in WapActivity.
                        if (item.url.contains("/qr/share?")) {
                            String url = item.url + "&clientType=mga";
                            QRCodeService.getInstance(AppHelper.getContext()).getQrManager()
                                    .handleScanResult(url, null, null);
                        } else {
                            Intent intent = new Intent(ChatActivity.this,
                                    WapActivity.class);
                            intent.putExtra("flag", "other");
                            intent.putExtra("NewWebviewFlagUrl", item.url);
                            startActivity(intent);
                        }
                        break;
                    default:
                        break;
                }
                // The link dialog is hidden after any choice.
                DialogManager.instance.hide(mediaTask);
            }

        };
        mediaTask.setItemClickListener(listClickListener);

        if ("MUC".equals(chatType)) {
            ChatItemBase.MentionCallback mentionCallback = new ChatItemBase.MentionCallback() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onMention(int position, Object item) {
                    // Tapping a group member's avatar inserts an @mention, except for the user's
                    // own messages.
                    if (item != null && !"SUC".equals(chatType)) {
                        MessageBase sendMesString = (MessageBase) item;
                        String userId = UserSession.current().getUserId();
                        if (!sendMesString.id.equals(userId)
                                && g_edittext != null && sendMesString != null) {
                            g_edittext.insertMention(sendMesString.name,
                                    sendMesString);
                            CommonUtils.toggleKeyboard(g_edittext);
                            reportInputBarClick();
                        }
                    }
                }
            };
            chatAdapter.setMentionCallback(mentionCallback);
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
                    DialogManager.instance.show(mediaTask);
                }

            }
        };
        chatAdapter.setUrlListener(urlClickListener);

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
                    public void onFootReached() {
                        // Older history loads at the foot only when both canLoadMore and
                        // canLoadHistory() allow it.
                        if (canLoadMore && canLoadHistory()) {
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
                        audioFile = new File(new File(path), FileNameHelper.generate(
                                (byte) 3, ".amr"));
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

            g_edittext.setAtoEditListener(new AtoEditListener() {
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
                            .setIconRes(com.ixrarel.mobile.android.ixrarel.R.drawable.ic_choice_list_all_many)
                            .setPageSize(8)
                            .setSingleMode()
                            .build();
                    startActivity(intent);
                }
            });
        }
    }


}
