package com.ixrarel.mobile.android.ui.jggroup.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.prilaria.ChoiceNetPathActivity;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.Releasable;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.common.UiHelper;
import com.ixrarel.android.uiframwork.dialog.CustomDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.android.uiframwork.activity.ActionSheetController;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.core.AppConfig;
import com.ixrarel.mobile.android.core.LocationConfig;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.GroupMessage;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ItemExtra;
import com.ixrarel.mobile.android.model.LocationInfo;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.transfer.FileNameBuilder;
import com.ixrarel.mobile.android.ui.chooseusernew.activity.NewChooseUserActivity;
import com.ixrarel.mobile.android.ui.chooseusernew.support.ChooseUserHelper;
import com.ixrarel.mobile.android.ui.chooseusernew.util.NewChooseIntentBuilder;
import com.ixrarel.mobile.android.ui.im.activity.CanvasLauncher;
import com.ixrarel.mobile.android.ui.im.activity.ChatPhotoReviewActivity;
import com.ixrarel.mobile.android.ui.im.activity.PanelUtils;
import com.ixrarel.mobile.android.ui.im.adapter.ChatAdapterCallbacks;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.LinkHandler;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.ac.codec.Base64Codec;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.talrabex.agent.StatAgent;
import com.talrabex.data.EventParams;
import com.ui.worklog.ToastHelper;

import network.NetworkStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Set;

public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeMucView, JGGroupView {
    public static Object sharedLock;
    private ChatMessageBase pendingMessage;
    ImEntity chatSession;
    /* BottomView */
    ViewGroup bottomContainer;
    View[] bottomPanelViews;
    ImContactDetail fileInfo;
    ImageView iconView;
    UiHelper uiHelper;
    private BroadcastReceiver broadcastReceiver;
    @BindView(R.id.failLinOut)
    View failLinOut;
    @BindView(R.id.g_smoothProgressBar)
    JUIBase_SmoothProgressBar g_smoothProgressBar;
    /* 顶部通知 */
    @BindView(R.id.g_textview_lastMSG)
    JVIEWTextView g_textview_lastMSG;
    @BindView(R.id.g_tv_record)
    JVIEWTextView g_tv_record;
    @BindView(R.id.mBottomViewStub)
    ViewStub mBottomViewStub;
    /* 群组ID */
    public String groupId = null;
    /* 主聊天界面 */
    @BindView(R.id.g_listview_chat)
    JVIEW_ListView g_listview_chat = null;         // 消息显示主面板
    @BindView(R.id.g_button_return)
    Button g_button_return = null;                 // 返回按钮
    @BindView(R.id.g_button_oper)
    Button g_button_oper = null;                   // 操作按钮
    @BindView(R.id.g_textview_name)
    JVIEWTextView g_textview_name = null;                  // 名称显示
    @BindView(R.id.g_edittext)
    JVIEWAtoEditText g_edittext = null;                     // 底部的输入框
    @BindView(R.id.g_button_switchFaceKeyboard_btn)
    Button g_button_switchFaceKeyboard_btn = null; // 底部的表情控制按钮
    @BindView(R.id.g_bottom_faceLayout)
    LinearLayout g_bottom_faceLayout = null;       // 底部表情面板
    ArrayList<ImGroupChat> chatMessages = new ArrayList<ImGroupChat>();
    private GroupMessageAdapter chatAdapter = null;
    private ContactGroup groupInfo = null;
    Animation animation = null;
    Animation fadeOutAnimation = null;
    @BindView(R.id.g_rl_toast)
    RelativeLayout g_rl_toast = null;
    /* 长按会话的操作菜单 */
    private PopupWindow popupWindow = null; // 用于进行弹出框的显示
    private View popupContentView = null;   // 用于显示弹出框的View
    GridView gridView = null;               // 用于显示会话菜单
    private JVIEWEditText copyEditText = null; // 用所获取到的内容来进行复制
    /* 可能会发出去的草稿 */
    private String draftText = null;
    /* Action Sheet */
    private ListDialog actionSheet = null; // 可以用于弹出的选项框
    private UrlListAdapter actionSheetAdapter = null; // 用来处理ListDialog的显示的Adapter
    /* 添加按钮 */
    @BindView(R.id.g_button_addOperate_btn)
    Button g_button_addOperate_btn = null; // 底部添加按钮
    ArrayList<ListItem> attachedItems = new ArrayList<ListItem>();
    private View.OnClickListener addOperateClickListener = null;
    String imageFileName = null;
    /* 底部的语音和发送文本的切换按钮 */
    @BindView(R.id.g_button_switchVoiceTextSend_rl)
    RelativeLayout g_button_switchVoiceTextSend_rl = null;
    @BindDrawable(R.drawable.a_selector_btn_normal)
    public Drawable g_drawable_voice = null;
    public File recordFile = null;
    boolean inputLocked = false;
    private boolean bottomViewVisible = false;
    /* 录音界面 */
    @BindView(R.id.g_hs_bottom_recorderLayout)
    LinearLayout g_hs_bottom_recorderLayout = null;
    @BindView(R.id.imRecorderView)
    IxrarelImRecorderView imRecorderView = null;
    private boolean isInputFocused = false;
    boolean bottomPanelShown = false;
    private final DelayedChatAction delayedChatAction = new DelayedChatAction(this);
    private byte chatMode;
    private boolean initialScrollDone;
    CustomDialog customDialog;
    boolean isInfoShown;

    public class MessageComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            // Casts both arguments to ChatMessageBase, so sorting a list holding any other type
            // throws ClassCastException.
            return compareMessages((ChatMessageBase) o, (ChatMessageBase) o1);
        }

        // 先按 lastActive 排序，相同时再按 sequence 排序
        public int compareMessages(ChatMessageBase first, ChatMessageBase second) {
            // Starts at 1 (first after second); only a smaller lastActive, or an equal lastActive
            // with a smaller or equal sequence, lowers it. Example: lastActive 10 vs 10 with
            // sequence 3 vs 5 gives -1; lastActive 12 vs 10 gives 1.
            int result = 1;
            if (first.lastActive <= second.lastActive) {
                if (first.lastActive < second.lastActive) {
                    result = -1;
                } else if (first.sequence <= second.sequence) {
                    // Equal lastActive and equal sequence give 0, so such messages keep their
                    // relative order under a stable sort.
                    result = first.sequence < second.sequence ? -1 : 0;
                }
            }
            return result;
        }
    }

    /**
     * Wires every view and adapter callback. All bound views, chatAdapter, gridView, popupWindow,
     * popupContentView, actionSheet, actionSheetAdapter, animation and fadeOutAnimation must
     * already exist, or the first dereference throws NullPointerException.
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
        // Stored here but not attached to any view in this method; whoever uses it ends the chat
        // through exitChat().
        addOperateClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitChat();
            }
        };
        g_listview_chat.setonRefreshListener(new JVIEW_ListView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling down loads older messages; normal transcript mode stops the list jumping
                // to the bottom while they are inserted above.
                g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                loadMessages(groupId);
            }
        });

        /* 下拉刷新的监听 */
        g_listview_chat.setOnRefreshActionListener(new JVIEW_ListView.RefreshActionListener() {

            @Override
            public void onRefreshTriggered(boolean triggered) {
                // Shows the hint only when neither the progress bar nor the hint is already
                // visible, so repeated pull gestures do not restart the fade.
                if (!triggered && g_smoothProgressBar.getVisibility() == View.GONE && g_tv_record.getVisibility() == View.GONE) {
                    g_tv_record.setVisibility(View.VISIBLE);
                    g_tv_record.setText(getResources().getString(R.string.IDS_CHAT_00069));
                    g_tv_record.setAnimation(fadeOutAnimation);
                    fadeOutAnimation.start();
                }
            }
        });

        chatAdapter.setItemActionCallback(new ChatAdapterCallbacks.ItemActionCallback() {
            @Override
            public void onItemAction(int which, Object data) {
                if (data != null) {
                    MessageBase item = (MessageBase) data;
                    CommonUtils.openUserInfo(JGGroupChatActivity.this, item);
                }
            }
        });

        chatAdapter.setItemClickCallback(new ChatAdapterCallbacks.ItemClickCallback() {
            @Override
            public void onItemClick(int which, Object data) {
                if (data != null) {
                    MessageBase contact = (MessageBase) data;
                    // Tapping your own entry inserts no mention; only other members can be
                    // mentioned. A null title throws NullPointerException here.
                    if (!contact.title.equals(UserSession.getInstance().getUserJid())) {
                        if (g_edittext != null) {
                            // Always true at this point, because data was checked for null above
                            // and contact is the same reference.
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

        chatAdapter.setOnUrlClickListener(new LinkHandler.OnUrlClickListener() {
            @Override
            public void onUrlClick(int position, Object urls) {
                // Only a Set of links opens the action sheet; any other payload is ignored.
                if (urls instanceof Set) {
                    Set actionItems = (Set) urls;
                    actionSheetAdapter.setUrls(actionItems);
                    ActionSheetController.instance.show(actionSheet);
                }
            }
        });

        chatAdapter.setCountListener(new ChatListAdapter.CountListener() {
            @Override
            public void onCountChanged(int count) {
                if (count > 0) {
                    String str = getResources().getString(R.string.IDS_CHAT_00070);
                    String strRecord = g_tv_record.getText().toString();
                    // Swaps the hint text only while it still shows the IDS_CHAT_00070 string, so
                    // other messages in g_tv_record are left alone.
                    if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(strRecord) && str.equals(strRecord)) {
                        g_tv_record.setVisibility(View.VISIBLE);
                        g_tv_record.setText(getResources().getString(R.string.IDS_CHAT_00069));
                        g_tv_record.setAnimation(fadeOutAnimation);
                        fadeOutAnimation.start();
                    }
                }
            }
        });

        chatAdapter.setItemTextCallback(new ChatAdapterCallbacks.ItemTextCallback() {
            @Override
            public void onItemTextClick(int which, Object data, String extra) {
                if (data instanceof GroupMessage) {
                    // actionType 0 on a group notice opens the member picker with flag 3 to invite
                    // contacts, and records the click as a statistics event.
                    if (((GroupMessage) data).actionType == 0) {
                        // chatMode 3 is set before the picker starts, so the result handling can
                        // tell which flow launched it.
                        chatMode = 3;
                        String title = ChooseUserHelper.joinGroupNames(groupId);
                        Intent intent = new NewChooseIntentBuilder()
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
                                .put("event_param1", AppState.eventSource)
                                .put("event_param2", null)
                                .put("event_param3", null)
                                .put("event_param_other", null));
                    }
                } else if (data instanceof ChatMessageBase) {
                    // Switching off auto-scroll first keeps the list from jumping while a tapped
                    // item's download or state change refreshes the adapter.
                    if (g_listview_chat.getTranscriptMode() != ListView.TRANSCRIPT_MODE_NORMAL) {
                        g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    }
                    final ChatMessageBase imContent = ((ChatMessageBase) data);
                    ImEntity im = imContent.handler;
                    switch (imContent.mode) {
                        case 3: // 图片消息
                            if (im != null) {
                                if (!AppState.storageReady) {
                                    showToast(R.string.IDS_CHAT_00044);
                                    break;
                                }
                                // The empty-string prefix turns a null path into the file "null"
                                // instead of throwing, so a missing path just fails the exists()
                                // check.
                                File checkFile = new File("" + im.detail.path);
                                // Opens the previewer when the image is neither
                                // incoming-and-finished (flag 3) nor sex 1, or when the local file
                                // exists. Otherwise the toast below is shown.
                                if (im.flag != 3 && im.sex != 1 || checkFile.exists()) {
                                    // sex values other than 1 and 2 never pass this check with sex
                                    // == 2, so this whole block only breaks out of the switch; the
                                    // preview below is reached only for sex 1 or 2.
                                    if (im.sex != 1 && im.sex != 2) {
                                        if (im.sex == 2 && (im.flag == 0 || im.flag == 4)) {
                                            // Downloads start only when ConnectionState.state is
                                            // not 2 and connectionMode is neither 4 nor 5;
                                            // otherwise IDS_OTHER_00147 is shown. The same
                                            // three-part check guards every transfer in this
                                            // class.
                                            if (ConnectionState.state != 2
                                                    && AppState.connectionMode != 5
                                                    && AppState.connectionMode != 4) {
                                                // Checks free space against the file size before any
                                                // transfer, so a download that cannot fit never
                                                // starts.
                                                if (AppState.storageChecker.isUnavailable(im.detail.size)) {
                                                    ToastHelper.show(JGGroupChatActivity.this,
                                                            R.string.no_sdcard);
                                                    break;
                                                }
                                                IxrarelService.getInstance()
                                                        .downloadFile(im, im.name, (byte) im.sex, im.category, groupId);
                                                break;
                                            }
                                            showToast(R.string.IDS_OTHER_00147);
                                            break;
                                        }
                                        if (im.sex == 2 && im.flag == 1) {
                                            IxrarelService.getInstance().pauseTransfer(im);
                                            break;
                                        }
                                        if (im.sex == 2 && im.flag == 6) {
                                            if (ConnectionState.state != 2
                                                    && AppState.connectionMode != 5
                                                    && AppState.connectionMode != 4) {
                                                if (AppState.storageChecker.isUnavailable(im.detail.size)) {
                                                    ToastHelper.show(JGGroupChatActivity.this,
                                                            R.string.no_sdcard);
                                                    break;
                                                }
                                                IxrarelService.getInstance().continueTransfer(im);
                                                break;
                                            }
                                            showToast(R.string.IDS_OTHER_00147);
                                            break;
                                        }
                                        if (im.sex == 2 && im.flag == 2) {
                                            if (ConnectionState.state != 2
                                                    && AppState.connectionMode != 5
                                                    && AppState.connectionMode != 4) {
                                                if (AppState.storageChecker.isUnavailable(im.detail.size)) {
                                                    ToastHelper.show(JGGroupChatActivity.this,
                                                            R.string.no_sdcard);
                                                    break;
                                                }
                                                IxrarelService.getInstance()
                                                        .downloadFile(im, im.name, (byte) im.sex, im.category, groupId);
                                                break;
                                            }
                                            showToast(R.string.IDS_OTHER_00147);
                                        }
                                        break;
                                    }
                                    // Clears the shared lock and replaces any earlier receiver, so
                                    // only one forward listener is registered at a time across
                                    // repeated previews.
                                    sharedLock = null;
                                    if (broadcastReceiver != null) {
                                        LocalBroadcastManager.getInstance(getApplicationContext())
                                                .unregisterReceiver(broadcastReceiver);
                                    }
                                    broadcastReceiver = new BroadcastReceiver() {

                                        @Override
                                        public void onReceive(Context context, Intent intent) {
                                            // The previewer broadcasts is_transmit when the user
                                            // asks to forward the image. Only mode 3 is shared;
                                            // other modes, except 13, show the cannot-share toast.
                                            if (intent.getBooleanExtra("is_transmit", false)) { // 图片转发
                                                if (imContent.mode == 3) {
                                                    // 图片分享
                                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 1,
                                                            ChatPhotoReviewActivity.getMediaItem(imContent), groupInfo, imContent.roomName);
                                                } else if (imContent.mode != 13) {
                                                    ToastHelper.show(JGGroupChatActivity.this, com.prilaria.R.string.IDS_SHARE_0003);
                                                }
                                            }
                                        }
                                    };
                                    // The receiver is registered before the previewer starts, so a
                                    // forward request sent right away is not lost.
                                    IntentFilter intentFilter = new IntentFilter("ImageReView.transmit.action");
                                    LocalBroadcastManager.getInstance(getApplicationContext())
                                            .registerReceiver(broadcastReceiver, intentFilter);
                                    // Passes the whole adapter list and the tapped position so the
                                    // previewer can page through every image in the chat.
                                    ChatPhotoReviewActivity.start(JGGroupChatActivity.this, chatAdapter.getItems(), groupInfo, which, imContent.roomName);
                                    break;
                                }
                                showToast(R.string.IDS_CHAT_00044);
                            }
                            break;
                        case 4:
                            if (im != null) {
                                // Opens a sent file (sex 1) or a finished received file (sex 2,
                                // flag 3). There is no break here, so the download checks below
                                // still run, but they need other flag values and do not match.
                                if (im.sex == 1 || im.sex == 2 && im.flag == 3) {
                                    openFile(imContent, (byte) im.sex);
                                }
                                // flag 0, 4 and 2 all mean a received file that still needs
                                // downloading. The message is kept in pendingDownloads by id, so
                                // it can be opened when the transfer completes.
                                if (im.sex == 2 && (im.flag == 0 || im.flag == 4 || im.flag == 2)) {
                                    if (ConnectionState.state == 2) {
                                        showToast(R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (AppState.connectionMode != 5 && AppState.connectionMode != 4) {
                                        if (AppState.storageChecker.isUnavailable(im.detail.size)) {
                                            ToastHelper.show(JGGroupChatActivity.this,
                                                    R.string.no_sdcard);
                                            break;
                                        }
                                        AppState.pendingDownloads
                                                .put(im.id, imContent);
                                        IxrarelService.getInstance()
                                                .downloadFile(im, im.name, (byte) im.sex, im.category, groupId);
                                        break;
                                    }
                                    showToast(R.string.IDS_OTHER_00147);
                                    break;
                                }
                                // flag 6 resumes a received transfer without the network or
                                // storage checks used above.
                                if (im.sex == 2 && im.flag == 6) {
                                    IxrarelService.getInstance().continueTransfer(im);
                                }
                            }
                            break;
                        case 6:
                            // Sets the global location mode before opening the map, so the
                            // location screen opens in mode 1.
                            LocationConfig.locationMode = 1;
                            if (data instanceof ImGroupChat) {
                                ImGroupChat gMsg = (ImGroupChat) data;
                                // position is dereferenced without a null check; a location
                                // message with no position throws here.
                                openLocation(gMsg.position.latitude, gMsg.position.longitude, gMsg.position.address, gMsg.roomName);
                            }
                            break;
                        case 7:
                            if (im != null) {
                                if (!AppState.storageReady) {
                                    showToast(R.string.IDS_CHAT_00044);
                                    break;
                                }
                                if (im.sex == 2) {
                                    // flag 0, 2 and 4 fall through to start a download. flag 1
                                    // stops the running transfer. flag 3 with a missing local
                                    // video resets to 0, so the next tap downloads it again.
                                    if (im.flag != 0 && im.flag != 2 && im.flag != 4) {
                                        if (im.flag == 1) {
                                            IxrarelService.getInstance().stopTransfer(im, groupId);
                                            chatAdapter.notifyDataSetChanged();
                                            break;
                                        }
                                        if (im.flag == 3 && !checkLocalVideo(im.detail)) {
                                            im.flag = 0;
                                            chatAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                    if (ConnectionState.state == 2) {
                                        showToast(R.string.IDS_OTHER_00147);
                                        break;
                                    }
                                    if (AppState.connectionMode != 5 && AppState.connectionMode != 4) {
                                        if (AppState.storageChecker.isUnavailable(im.detail.size)) {
                                            ToastHelper.show(JGGroupChatActivity.this,
                                                    R.string.no_sdcard);
                                            break;
                                        }
                                        IxrarelService.getInstance().downloadFile(im, im.name, (byte) im.sex, im.category, groupId);
                                        chatAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                    showToast(R.string.IDS_OTHER_00147);
                                    break;
                                }
                                if (im.sex == 1) {
                                    // Remembers the message so the result from the transfer detail
                                    // screen can be tied back to it.
                                    pendingMessage = imContent;
                                    CommonUtils.openFileTransferDetail(JGGroupChatActivity.this, imContent, groupInfo);
                                }
                            }
                            break;
                        case 8:
                            sendSyncMessage(data);
                            break;
                        case 13:
                            String flag = extra;
                            if ("RE_EDIT".equals(flag)) {
                                String currentText = g_edittext.getMsg();
                                // Offsets are measured from the end of the existing draft, because
                                // the message text is appended after it.
                                int startIndex = currentText.length();
                                // Mode 13 is cast straight to ImGroupChat; any other
                                // ChatMessageBase subclass in this mode throws ClassCastException.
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
                                            // Only start is shifted by startIndex while end is
                                            // passed as stored. Mentions whose person can no
                                            // longer be resolved are skipped.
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
        chatAdapter.setItemLongClickCallback(new ChatAdapterCallbacks.ItemLongClickCallback() {
            @Override
            public boolean onItemLongClick(int which, Object data, View anchor) {
                // Returns false only for file, image or video messages without a handler, so the
                // list can treat the long press as unhandled.
                boolean result = true;
                ChatMessageBase imContent = null;
                ItemExtra itemExtra = null;

                if (data instanceof ChatMessageBase) {
                    imContent = (ChatMessageBase) data;
                } else if (data instanceof ItemExtra) {
                    itemExtra = (ItemExtra) data;
                }

                if (itemExtra != null) {
                    showExtraItemPopup(anchor, itemExtra, 0, false);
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

                            // The image popup appears only when storage is ready and the file
                            // exists, and it is either done (flag 3) or was sent by you with flag
                            // 4 or 0.
                            if (AppState.storageReady) {
                                try {
                                    File fileInfo = new File(im.detail.path);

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

                            if (AppState.storageReady) {
                                try {
                                    File fileInfo = new File(im.detail.path);

                                    // The file popup is offered only for your own messages
                                    // (fromSelf 1) whose local file exists.
                                    if (fileInfo.exists() && imContent.fromSelf == 1) {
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

        chatAdapter.setTransferClickCallback(new ChatAdapterCallbacks.TransferClickCallback() {
            @Override
            public void onClick(int which, Object data) {
                // Casts without a type check; the transfer button is expected to belong only to
                // messages backed by ChatMessageBase.
                ChatMessageBase imContent = (ChatMessageBase) data;
                ImEntity im = imContent.handler;

                if (ConnectionState.state != 2 && AppState.connectionMode != 5
                        && AppState.connectionMode != 4) {
                    // Only outgoing transfers (sex 1) are handled. Inside, sex == 1 always holds,
                    // so the sex == 2 storage check below is never true.
                    if (im != null && im.sex == 1) {
                        if (im.flag != 2 && im.flag != 4) {
                            // flag 1 and 6 restart the upload, and flag 0 starts it. Other values
                            // outside 2 and 4 do nothing but refresh the list.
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
                            if (im.sex == 2 && AppState.storageChecker.isUnavailable(im.detail.size)) {
                                ToastHelper.show(JGGroupChatActivity.this,
                                        R.string.no_sdcard);
                                return;
                            }
                            // Network type 0 goes through handleTransfer with its last flag set;
                            // otherwise flag 2 retries directly and flag 4 uses handleTransfer
                            // without that flag.
                            if (NetworkStatus.type == 0) {
                                handleTransfer(imContent, groupId, false, true);
                            } else if (im.flag == 2) {
                                TransferActions.retryTransfer(im, groupId);
                            } else {
                                handleTransfer(imContent, groupId, false, false);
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
                ListItem clickItem = (ListItem) parent.getItemAtPosition(position);
                if (clickItem.data instanceof ChatMessageBase) {
                    ChatMessageBase imContent = (ChatMessageBase) clickItem.data;
                    switch (imContent.mode) {
                        case 0:
                        case 1:
                            switch (clickItem.action) {
                                case 0:// 复制
                                    if (copyEditText != null) {
                                        copyEditText.setCopy(copyEditText.getText());
                                        showToast(R.string.IDS_CHAT_00029);
                                    }
                                    break;
                                case 1: {
                                    // Forwarding a text message builds a new ImGroupChat from the
                                    // current user and resends the content. Mention ranges are
                                    // copied only when there are any.
                                    handleMessageOperation(imContent, true);
                                    g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    ImGroupChat transmitMsg = new ImGroupChat();
                                    transmitMsg.subject = groupId;
                                    transmitMsg.recordKey = UserSession.getInstance().getUser().uid;
                                    transmitMsg.sourceUrl = UserSession.getInstance().getUserJid();
                                    transmitMsg.targetUrl = UserSession.getInstance().getUser().displayName;
                                    transmitMsg.mode = imContent.mode;
                                    transmitMsg.content = imContent.content;
                                    transmitMsg.expiry = DateUtils2.nowMillis();
                                    // lastActive adds AppConfig.timestamp to local time, which is
                                    // assumed to be the server clock offset. MessageComparator
                                    // sorts on this field, so the resent message lands at the end.
                                    transmitMsg.lastActive = DateUtils2.nowMillis()
                                            + AppConfig.timestamp;
                                    transmitMsg.roomName = CommonUtils.getChannelCode();
                                    if (imContent instanceof ImGroupChat && ((ImGroupChat) imContent).members != null && ((ImGroupChat) imContent).members.size() > 0) {
                                        transmitMsg.members = ((ImGroupChat) imContent).members;
                                    }
                                    IxrarelService.getInstance().sendGroupMessage(groupInfo, transmitMsg, null, null, (byte) 0);
                                    chatMessages.add(transmitMsg);
                                    chatAdapter.addMessage(transmitMsg);
                                    draftText = null;
                                    // Removes the saved draft for this group. The in-memory
                                    // draftText was already cleared above.
                                    AppState.drafts.remove(groupInfo.jid);
                                    break;
                                }
                                case 3:
                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 0, imContent, groupInfo, imContent.roomName);
                                    break;
                                case 4:
                                    handleMessageOperation(imContent, true);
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
                            switch (clickItem.action) {
                                case 1:
                                    // Only a finished file (transferState 5) is resent, reusing
                                    // the same handler. Otherwise the file is queued for download
                                    // first.
                                    if (imContent.transferState == 5) {
                                        handleMessageOperation(imContent, false);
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
                                                + AppConfig.timestamp;
                                        imGroupChat.roomName = CommonUtils.getChannelCode();
                                        imGroupChat.handler = im;
                                        IxrarelService.getInstance()
                                                .sendGroupMessage(groupInfo, imGroupChat, im.id, im.detail, (byte) im.category);
                                        chatMessages.add(imGroupChat);
                                        chatAdapter.addMessage(imGroupChat);
                                        AppState.drafts.remove(groupInfo.jid);
                                        break;
                                    }
                                    // 先传输到队列里面去
                                    IxrarelService.getInstance()
                                            .downloadFile(im, im.name, (byte) im.sex, im.category, groupId);
                                    break;
                                case 2: {// 编辑
                                    // Editing is refused when hasEnoughStorage(5) returns true, as
                                    // written.
                                    if (CommonUtils.hasEnoughStorage(5)) {
                                        showToast(R.string.IDS_OTHER_00142);
                                        break;
                                    }
                                    CanvasParams params = new CanvasParams();
                                    params.plugin = "JGGROUP";
                                    params.sessionId = groupId;
                                    params.action = "REVIEW_SEND";
                                    String path = null;
                                    // Opens the edited copy when one has finished (flag 3);
                                    // otherwise opens the original file.
                                    if (imContent.editedHandler != null && imContent.editedHandler.flag == 3) {
                                        path = imContent.editedHandler.detail.path;
                                    } else {
                                        path = imContent.handler.detail.path;
                                    }
                                    CanvasLauncher.startCanvasActivity(JGGroupChatActivity.this, params, path, false);
                                    break;
                                }
                                case 3:
                                    if (imContent.mode == 3) { // 图片分享
                                        CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 1, ChatPhotoReviewActivity.getMediaItem(imContent), groupInfo, imContent.roomName);
                                        break;
                                    }
                                    if (imContent.mode != 13) {
                                        ToastHelper.show(JGGroupChatActivity.this, com.prilaria.R.string.IDS_SHARE_0003);
                                    }
                                    break;
                                case 4:
                                    handleMessageOperation(imContent, true);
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
                            // splitJid is expected to return at least one element; scope[0] is the
                            // sender part used to build the location.
                            String[] scope = StringUtils.splitJid(imContent.sourceUrl);
                            LocationInfo locationInfo = IxrarelService.getInstance().buildLocation(scope[0], 3,
                                    String.valueOf(imContent.sequence));
                            switch (clickItem.action) {
                                case 1:
                                    handleMessageOperation(imContent, true);
                                    g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (clickItem.data != null && clickItem.data instanceof ImGroupChat) {
                                        ImGroupChat imGroupChat = (ImGroupChat) clickItem.data;
                                        imGroupChat.expiry = DateUtils2.nowMillis();
                                        imGroupChat.lastActive = DateUtils2.nowMillis()
                                                + AppConfig.timestamp;
                                        // Resetting sequence to 0 stops the resent copy from
                                        // taking the original message's place in sequence-based
                                        // lookups and ordering.
                                        imGroupChat.sequence = 0L;
                                        IxrarelService.getInstance().sendGroupLocation(groupInfo, imGroupChat, locationInfo);
                                        chatMessages.add(imGroupChat);
                                        chatAdapter.addMessage(imGroupChat);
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
                            switch (clickItem.action) {
                                case 5:
                                    // Transfer state 4 blocks both pause/start (action 5) and
                                    // retry (action 8) for videos.
                                    if (TransferActions.getTransferState(im) != 4) {
                                        handleTransfer(imContent, groupId, true, false);
                                    }
                                    break;
                                case 8:
                                    if (TransferActions.getTransferState(im) != 4) {
                                        if (NetworkStatus.type == 0) {
                                            handleTransfer(imContent, groupId, false, true);
                                        } else {
                                            TransferActions.retryTransfer(im, groupId);
                                            if (chatAdapter != null) {
                                                chatAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                    break;
                                case 15:
                                    // Keeps the video handler so the path chosen in
                                    // ChoiceNetPathActivity can be applied to it when it returns.
                                    chatSession = im;
                                    ChoiceNetPathActivity.start(self());
                                    break;
                                default:
                                    break;
                            }
                            break;
                        }
                        case 8:
                            switch (clickItem.action) {
                                case 1:
                                    handleMessageOperation(imContent, true);
                                    g_listview_chat.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                                    if (clickItem.data != null && clickItem.data instanceof ImGroupChat) {
                                        ImGroupChat transmitMsg = (ImGroupChat) clickItem.data;
                                        transmitMsg.expiry = DateUtils2.nowMillis();
                                        transmitMsg.lastActive = DateUtils2.nowMillis()
                                                + AppConfig.timestamp;
                                        transmitMsg.sequence = 0L;
                                        String photobase64 = null;
                                        // Attaches a 40 by 40 thumbnail encoded as Base64 only
                                        // when the callback has an image path; otherwise null is
                                        // sent.
                                        if (transmitMsg.callback.imagePath != null) {
                                            byte[] data = BitmapHelper.compressImage(transmitMsg.callback.imagePath, null, 40, 40, null, 100);
                                            photobase64 = Base64Codec.encode(data);
                                        }
                                        IxrarelService.getInstance().sendGroupText(groupInfo, transmitMsg, photobase64);
                                        chatMessages.add(transmitMsg);
                                        chatAdapter.addMessage(transmitMsg);
                                    }
                                    break;
                                case 3:
                                    if (clickItem.data instanceof ImGroupChat) {
                                        ImGroupChat item = (ImGroupChat) clickItem.data;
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
                } else if (clickItem.data instanceof ItemExtra) {
                    ItemExtra itemExtra = (ItemExtra) clickItem.data;
                    switch (clickItem.action) {
                        case 0:// 复制
                            if (copyEditText != null) {
                                copyEditText.setCopy(copyEditText.getText());
                                showToast(R.string.IDS_CHAT_00029);
                            }
                            break;
                        case 3:
                            // Acts on every message that shares the extra item's sequence, not
                            // just the first match.
                            for (ChatMessageBase model : chatMessages) {
                                if (model.sequence == itemExtra.sequence) {
                                    CommonUtils.shareContent(JGGroupChatActivity.this, (byte) 2, (byte) 0, model, groupInfo, model.roomName);
                                }
                            }
                            break;
                        case 4:
                            for (ChatMessageBase model : chatMessages) {
                                if (model.sequence == itemExtra.sequence) {
                                    handleMessageOperation(model, true);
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
        popupContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the popup content closes the popup and is always consumed, so
                // nothing underneath gets the touch.
                if (popupWindow.isShowing()) {
                    dismissOperatePopup();
                }
                return true;
            }
        });
        popupWindow.setTouchable(true);
        gridView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                    dismissOperatePopup();
                }
                // Every key event is consumed, not just back, so the grid takes no other key input
                // while it has focus.
                return true;
            }
        });
        Animation.AnimationListener toastListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The queued toast banner is shown only in stage 2. Starting it always hides the
                // pull-down hint so the two never overlap.
                if (AppConfig.stage == 2) {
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
                // Chains to the next queued toast when this one ends.
                showNextToast();
            }
        };
        animation.setAnimationListener(toastListener);
        Animation.AnimationListener fadeOutAnimationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A hint that starts while the toast banner is visible is cancelled at once; the
                // toast has priority.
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
        g_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text change switches the bottom bar back to text style, style 0.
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
        g_edittext.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the input always closes the bottom panels and scrolls to the bottom.
                // Statistics are recorded only on ACTION_DOWN, so a single tap counts once.
                if (isInputFocused) {
                    setStyle((byte) 0);
                }
                setBottomPanelMode((byte) 0);
                scrollToBottom(true);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    trackTextboxClick();
                }
                // Returns false so the EditText still handles the touch itself for cursor and
                // focus.
                return false;
            }
        });

        g_textview_lastMSG.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getCount() - 1 becomes -1 on an empty adapter.
                g_listview_chat.setSelection(chatAdapter.getCount() - 1);
                resetPopupState(null, null, false, 0, "");
                reloadMessages();
            }
        });

        // Action Sheet列表点击
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListItem item = (ListItem) parent.getItemAtPosition(position);
                switch (item.type) {
                    case 0:
                        handleLink(item.content);
                        break;
                    case 1: {
                        Intent openWapIntent = new Intent(JGGroupChatActivity.this,
                                WapActivity.class);
                        openWapIntent.putExtra("flag", "other");
                        openWapIntent.putExtra("NewWebviewFlagUrl", item.content);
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

        g_listview_chat.setScrollFootListner(new JVIEW_ListView.ScrollFootListener() {

            @Override
            public void onScrollingChanged(boolean isScrolling) {
                if (isScrolling) {
                    dismissOperatePopup();
                }
                resetPopupState(null, null, false, 0, "");
            }

            @Override
            public void onBottomReached() {
                // More history loads only after the first scroll-to-bottom has happened, so the
                // initial layout does not trigger paging.
                if (initialScrollDone && isLoading()) {
                    loadMoreHistory();
                }
            }
        });
        g_listview_chat.setBottomLisener(new JVIEW_ListView.BottomListener() {
            @Override
            public void onBottomReached() {
                if (mBottomViewStub != null) {
                    if (bottomViewVisible) {
                        // Each open panel (the attachment view, faces or recorder) is closed and
                        // the add button reset when the list reaches the bottom. The checks are
                        // independent, so several panels can each trigger it.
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

        imRecorderView.setiRecorderCallback(new IxrarelImRecorderView.RecorderCallback() {

            @Override
            public void onRecordStateChanged(boolean isRecording) {
                if (isRecording) {
                    // While recording, playback stops, any search highlight is cleared and the
                    // bottom panels are dimmed so they cannot be used.
                    stopVoicePlayback();
                    chatAdapter.setSearchKey((String) null);
                    PanelUtils.dimViews(bottomContainer, bottomPanelViews);
                } else {
                    PanelUtils.restoreViews(bottomContainer, bottomPanelViews);
                }
            }

            @Override
            public void onRecordComplete(String path, float duration) {
                // Recordings under 2 seconds are dropped with a too-short toast; the file is not
                // sent.
                if (duration < 2.0f) {
                    ToastHelper.show(JGGroupChatActivity.this,
                            R.string.IDS_CHAT_00046);
                } else {
                    File recordFile = new File(path);

                    fileInfo = CommonUtils.buildFileInfo(recordFile);

                    sendRecordedVoice(fileInfo);
                }
            }

            @Override
            public String getSavePath() {
                StringBuilder sb = new StringBuilder();
                // Builds baseDir/<user jid>/Audio/<groupId>/ and creates it before returning a
                // path; a new .amr file name is made on each call.
                sb.append(AppConfig.baseDir).append("/").append(UserSession.getInstance().getUserJid()).append("/Audio/").append(groupId).append("/");
                StringUtils.makeDirs(sb.toString());
                recordFile = new File(new File(sb.toString()), FileNameBuilder.buildMediaFileName((byte) 3, ".amr"));
                return recordFile.getAbsolutePath();
            }
        });

        // 在AtoEditText中加上@的处理逻辑
        g_edittext.setAtoEditListener(new Releasable() {

            @Override
            public void release() {
                Intent intent = new NewChooseIntentBuilder()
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
}
