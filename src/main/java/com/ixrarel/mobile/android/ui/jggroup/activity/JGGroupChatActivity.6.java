package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindDrawable;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.android.uiframwork.FrameworkActivity;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.dialog.PopDialog;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.prompt.PromptDialogs;
import com.ixrarel.c.netdisk.NetdiskEventPoster;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.patch.PatchApplication;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.util.BitmapHelper;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.apiframework.ApiConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeMucView, JGGroupView {
    /**
     * 群组的id
     */
    public String groupId = null;

    private Drawable defaultAvatar = null;
    /**
     * 消息列表的view
     */
    @BindView
    JVIEW_ListView g_listview_chat = null;
    /**
     * 返回的按钮
     */
    @BindView
    Button g_button_return = null;
    @BindView
    Button g_button_oper = null;
    @BindView
    JVIEWTextView g_textview_name = null;
    /**
     * 编辑框
     */
    @BindView
    JVIEWAtoEditText g_edittext = null;
    /**
     * 开关表情键盘的按钮
     */
    @BindView
    Button g_button_switchFaceKeyboard_btn = null;
    @BindView
    View g_view_bottom = null;
    /**
     * 表情布局
     */
    @BindView
    LinearLayout g_bottom_faceLayout = null;

    /**
     * 交流的数据集
     */
    ArrayList<ImGroupChat> chatMessages = new ArrayList<ImGroupChat>();

    /**
     * 消息的adater 用于显示聊天
     */
    private GroupMessageAdapter chatAdapter = null;


    ImEntity chatSession;

    ImContactDetail fileInfo;

    ImageView imageView;

    private boolean adapterReady = false;
    /**
     * 群组对象
     */
    private ContactGroup groupInfo = null;

    private LayoutInflater layoutInflater = null;

    Animation animation = null;

    @BindView
    RelativeLayout g_rl_toast = null;

    @BindView
    JVIEWTextView g_textview_toast = null;

    @BindView
    JVIEWTextView g_textview_toname = null;

    @BindView
    JVIEWTextView g_textview_lastMSG;

    private PopupWindow popupWindow = null;

    private View popupContentView = null;

    GridView gridView = null;

    private EditPopAdapter faceAdapter = null;
    private JVIEWEditText copyEditText = null;

    private String draftText = null;

    private ChatBottomAdapter bottomGridAdapter = null;

    private ListDialog actionSheet = null;

    private UrlListAdapter actionSheetAdapter = null;

    @BindView
    Button g_button_addOperate_btn = null;

    ArrayList<ListItem> attachedItems = new ArrayList<>();

    private DraftInfo attachmentState = new DraftInfo();

    private boolean finishAllOnExit = false;

    private View.OnClickListener addOperateClickListener = null;

    @BindView
    Button g_button_voice = null;
    @BindView
    Button g_button_switchVoiceTextSend_btn = null;
    @BindView
    Button g_button_switchVoiceTextAdd_btn = null;

    @BindView
    View bottomTextAndRecordRowView = null;
    /**
     * 语音的底部布局
     */
    @BindView
    View bottomVoiceRowView = null;

    @BindDrawable
    public Drawable g_drawable_voice = null;
    @BindDrawable
    public Drawable g_drawable_text = null;
    @BindDrawable
    public Drawable g_drawable_voice_fouc = null;
    @BindDrawable
    public Drawable g_drawable_voic_nor = null;

    public File recordFile = null;

    private boolean notifyFromIntent = false;

    private boolean hasPendingSend = false;

    private boolean bottomViewVisible = false;

    private BroadcastReceiver broadcastReceiver;

    private MessageComparator messageComparator = null;

    /**
     * 定时任务
     */
    private ScheduledThreadPoolExecutor scheduler;

    private final ChatHandler chatHandler = new ChatHandler(this);

    /**
     * 延时任务
     */
    private final DelayedChatAction faceShowTask = new DelayedChatAction(this);

    private View.OnClickListener clickListener = null;

    @BindView
    ProgressBar recordVoicePlayProBar;

    @BindView
    ViewStub mBottomViewStub;

    int pageIndex;

    String extraInfo;

    boolean active;


    public static Object sharedLock = null;


    /**
     * Raw Comparator whose compare casts both arguments to ChatMessageBase, so a list sorted with
     * it must hold only that type or the sort throws ClassCastException.
     */
    public class MessageComparator implements Comparator {
        public MessageComparator() {
            // Boolean.FALSE unboxes to false, so this body never runs; it only makes the
            // constructor reference the Hack class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object left, Object right) {
            return compareMessages((ChatMessageBase) left, (ChatMessageBase) right);
        }

        /**
         * Orders by sortTime, then by sequence when the times are equal; returns 0 only when both
         * fields match. Example: times 100 and 100, sequences 3 and 5 gives -1.
         */
        public int compareMessages(ChatMessageBase message1, ChatMessageBase message2) {
            int i = 1;
            if (message1.sortTime <= message2.sortTime) {
                if (message1.sortTime < message2.sortTime) {
                    i = -1;
                } else if (message1.sequence <= message2.sequence) {
                    i = message1.sequence < message2.sequence ? -1 : 0;
                }
            }
            return i;
        }
    }

    @Override
    public FrameworkActivity getHostActivity() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public JVIEWEditText getEditText() {
        return this.g_edittext;
    }

    @Override
    public LinearLayout getFaceLayout() {
        return this.g_bottom_faceLayout;
    }

    @Override
    public void onPanelChanged() {}

    /**
     * Returns the group id once the group is dismissed or loading has ended; while loading is
     * still under way for a live group it returns null.
     */
    @Override
    public String getPageTag() {
        if (isGroupDismissed() || !isLoading()) {
            return this.groupId;
        }
        return null;
    }

    /**
     * Tears the screen down. The event bus is unregistered first, and pending work is released
     * only when loading has ended.
     */
    @Override
    protected void onDestroy() {
        boolean z = true;
        PatchApplication.getInstance().getEventBus().unregister(this);
        if (!isLoading()) {
            releaseResources();
            clearPendingState();
        }
        if (IxrarelService.getInstance() != null) {
            IxrarelService.getInstance().clearGroupFlag(this.groupId);
        }
        // When this chat is the only activity left on the stack, the app run state is set to 2 and
        // the delayed dialog is shown; the flag passed is false only when
        // ConnectionState.pendingOp is 2.
        Stack<Activity> activityStack = UiConfig.activityStack.getStack();
        if (!(activityStack == null || activityStack.size() != 1 || !(activityStack.peek() instanceof JGGroupChatActivity))) {
            AppState.runState = 2;
            showDialogDelayed(0, ConnectionState.pendingOp == 2 ? false : z);
        }
        // The scheduler is stopped after super.onDestroy(); the delayed face task is removed
        // first, so the task does not run after shutdown.
        super.onDestroy();
        if (this.scheduler != null) {
            this.scheduler.remove(this.faceShowTask);
            this.scheduler.shutdown();
        }
        // Drawables are recycled here, so nothing may draw them after this point; every button
        // below is recycled before its field is cleared.
        BitmapHelper.recycleBitmapAndDrawable(null, this.defaultAvatar);
        this.adapterReady = false;
        this.draftText = null;
        this.finishAllOnExit = false;
        if (this.addOperateClickListener != null) {
            this.addOperateClickListener = null;
        }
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
        // Drops every queued message and runnable, the delayed scroll task among them, so none
        // runs against the fields cleared above.
        this.chatHandler.removeCallbacksAndMessages(null);
        PhotoChoiceManager.getInstance().clearListener();
        // The receiver is unregistered only if one was registered.
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.broadcastReceiver);
        }
        if (AppState.activityList != null) {
            AppState.activityList.remove(this);
        }
    }

    /**
     * Mode 2 shows only the voice row. Mode 1 and any other value show the text row with the edit
     * box, and the send button appears only when the trimmed text is not empty.
     */
    @Override
    public void setStyle(byte mode) {
        switch (mode) {
            case (byte) 1:
                this.bottomTextAndRecordRowView.setVisibility(0);
                this.bottomVoiceRowView.setVisibility(8);
                this.g_button_voice.setVisibility(8);
                this.g_edittext.setVisibility(0);
                // A null or whitespace-only text keeps the add button in place of send.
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
                this.bottomTextAndRecordRowView.setVisibility(8);
                this.bottomVoiceRowView.setVisibility(0);
                return;
            default:
                this.bottomTextAndRecordRowView.setVisibility(0);
                this.bottomVoiceRowView.setVisibility(8);
                this.g_button_voice.setVisibility(8);
                this.g_edittext.setVisibility(0);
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
     * While the face panel or the bottom panel is open, any key closes the panel and returns
     * false. Only the first back press (key 4, repeat count 0) saves the draft and leaves; every
     * other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.g_bottom_faceLayout.getVisibility() == 0 || this.bottomViewVisible) {
            setBottomPanelMode((byte) 0);
            return false;
        } else if (keyCode != 4 || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        } else {
            saveDraft();
            exitChat();
            return true;
        }
    }


    PopDialog audioController;

    /**
     * 弹出提示框，确认后对该消息进行重新处理
     */
    private void showSendFailureDialog(ChatMessageBase trans, String filePath, boolean isVCardType, boolean isMessage2) {
        if (trans != null && trans.entity != null) {
            String msg;
            ImEntity imResource = trans.entity;
            if (isVCardType) {
                msg = getString(R.string.IDS_MESSAGE_00140);
            } else if (isMessage2) {
                int messageId;
                String size = "0B";
                if (imResource.fileMeta != null) {
                    // Shows the bytes still to transfer. Example: totalSize 5000 with 2000
                    // transferred gives the formatted size of 3000. When there is no file meta the
                    // text stays "0B".
                    size = FileSizeFormatter.format(imResource.fileMeta.totalSize - imResource.transferred);
                }
                // Direction 1 picks one transfer message; any other direction picks the other one.
                if (imResource.direction == 1) {
                    messageId = R.string.IDS_FILE_TRANS_00053;
                } else {
                    messageId = com.prilaria.R.string.IDS_FILE_TRANS_00052;
                }
                msg = getString(messageId, size);
            } else if (MessageStatusUtil.isSendFailed(trans)) {
                msg = getString(R.string.IDS_MESSAGE_00144);
            } else {
                switch (TransferActions.getStatus(imResource)) {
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

            audioController = PromptDialogs.show(this, 0, textmsg, new View.OnClickListener() {
                {
                    if (Boolean.FALSE) System.out.println(Hack.class);
                }

                // Confirming a vCard failure removes the message. Otherwise it retries, with a
                // send failure removing the message through the service and a transfer resuming
                // from the given path. When pendingOp is 2 or the login state is 4 or 5, the retry
                // is refused and a prompt is shown instead.
                @Override
                public void onClick(View v) {
                    PromptDialogs.dismiss(JGGroupChatActivity.this.audioController);
                    if (z) {
                        JGGroupChatActivity.this.removeMessage(chatMessageBase, true);
                    } else {
                        if (MessageStatusUtil.isSendFailed(chatMessageBase)) {
                            if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                                JGGroupChatActivity.this.showMessage(R.string.IDS_OTHER_00147);
                                return;
                            } else {
                                IxrarelService.getInstance().removeMessage(chatMessageBase, (String) null);
                            }
                        } else if (ConnectionState.pendingOp == 2 || AppState.loginState == 5 || AppState.loginState == 4) {
                            JGGroupChatActivity.this.showMessage(R.string.IDS_OTHER_00147);
                            return;
                        } else {
                            TransferActions.resume(imEntity, str);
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
                    PromptDialogs.dismiss(JGGroupChatActivity.this.audioController);
                }
            });

        }
    }

    /**
     * 保存发送框内容
     */
    public void saveDraft() {
        // Writes the draft only after draftText has been set. The newest message in the list, or
        // null when the list is empty, goes to the service with the draft; groupInfo must not be
        // null here.
        if (this.draftText != null) {

            this.attachmentState.hasFaces = this.g_edittext.hasFaces();
            this.attachmentState.draftText = this.draftText;
            this.attachmentState.mentions = this.g_edittext.getRawMentions(Object.class);
            AppState.drafts.put(this.groupId, this.attachmentState);
            ImGroupChat chat = null;
            if (this.chatMessages != null && this.chatMessages.size() > 0) {
                chat = this.chatMessages.get(this.chatMessages.size() - 1);
            }
            IxrarelService.getInstance().updateDraft(this.attachmentState.draftText, this.attachmentState.hasFaces, "group", this.groupInfo.jid, chat);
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
        // The event is posted only when the screen was opened with notifyFromIntent set.
        if (this.notifyFromIntent) {
            NetdiskEventPoster.eventBus.post(Integer.valueOf(0), "BUNISESS_TYPE");
        }
    }

    /**
     * Expects a CanvasParams under the "GUID" extra; a missing extra makes this throw
     * NullPointerException.
     */
    private List<PhotoItem> getPhotosFromIntent(Intent data) {
        return ((CanvasParams) data.getSerializableExtra("GUID")).photos;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Unselected photos, and photos that
     * give no message, are skipped.
     */
    private List<Object> buildImageMessages(List<PhotoItem> favFavorites) {
        if (favFavorites == null || favFavorites.size() == 0) {
            return null;
        }
        List<Object> messages = new ArrayList<>();
        int size = favFavorites.size();
        for (int i = 0; i < size; i++) {
            if (favFavorites.get(i).isSelected()) {
                Object message = buildImageMessage(favFavorites.get(i), favFavorites.get(i).isOriginal());
                if (message != null) {
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Returns null when the path is null, empty, or points to no existing file. The inner
     * missing-file check cannot fire, because exists() was already true.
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
                attachment.fileName = imgFile.getName();
                attachment.filePath = imgFile.getPath();
                attachment.fileSize = imgFile.length();
                attachment.lastModified = imgFile.lastModified();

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
     * A file whose checksum is null or empty shows an error and returns null, and nothing is sent.
     */
    private Object sendImageMessage(ImContactDetail attachment, String fileId, boolean downloadFullImage) {
        ImGroupChat msg = null;
        attachment.checksum = StringUtils.getChecksum(attachment.filePath);
        if (attachment.checksum == null || attachment.checksum.equals("")) {
            showMessage(R.string.IDS_CHAT_00049);
        } else {
            msg = new ImGroupChat();
            msg.chatId = this.groupId;
            msg.senderName = UserSession.getInstance().getCurrentUser().userName;
            msg.senderJid = UserSession.getInstance().getJid();
            msg.senderAvatar = UserSession.getInstance().getCurrentUser().userAvatar;
            msg.msgType = 3;
            msg.createTime = DateUtils2.now();
            // sortTime adds AppUtils.timestamp to the current time, so its ordering against
            // received messages follows that offset. createTime stays unshifted.
            msg.sortTime = DateUtils2.now() + AppUtils.timestamp;
            // Image mode 2 asks for the full image; mode 1 is used otherwise.
            msg.imageMode = downloadFullImage ? 2 : 1;
            msg.channelCode = CommonUtils.getChannelCode();
            IxrarelService.getInstance().sendFileMessage(this.groupInfo, msg, fileId, attachment, (byte) 2);
            com.g.a.a_2.a((byte) 6, new com.g.d.d_2().a("aid", String.valueOf(ApiConfig.getInstance().getAppId())).a("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getJid())).a("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getJid())).a("event_stamp", com.g.a.a_2.e()).a("chat_type", "group").a("chat_id", this.groupId).a("chat_cid", null).a("event_stamp", com.g.a.a_2.e()).a("msg_type", "send_image"));
        }
        return msg;
    }


    /**
     * Send and add share one slot. The hidden button uses INVISIBLE (4), not GONE, so the layout
     * keeps its space.
     */
    private void updateSendButton(boolean isSend) {
        if (isSend) {
            this.g_button_switchVoiceTextSend_btn.setVisibility(0);
            this.g_button_switchVoiceTextAdd_btn.setVisibility(4);
            return;
        }
        this.g_button_switchVoiceTextSend_btn.setVisibility(4);
        this.g_button_switchVoiceTextAdd_btn.setVisibility(0);
    }
}
