package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.BindView;

import com.prilaria.ChoiceNetPathActivity;
import com.prilaria.filetree.tree.TaskListenerAdapter;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.activity.dialog.DialogFactory;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImLocContact;
import com.ixrarel.mobile.android.model.ImMember;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.ChatConfig;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MediaPicker;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.ui.im.activity.ChatActivity;
import com.ixrarel.mobile.android.ui.im.activity.ImageReView;
import com.ixrarel.mobile.android.ui.im.activity.ImageReviewLauncher;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ui.worklog.presenter.WorklogUtils;
import com.ui.worklog.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener,DialogHost,RevokeMucView, JGGroupView {

    public static ContactGroup currentChat;
    public static Object sharedLock;
    private ChatMessageBase pendingMessage;
    ImEntity chatSession;
    ViewGroup containerView;
    View[] views;
    ImContactDetail fileInfo;
    ImageView imageView;
    private int locateMsgId;
    @BindView
    View failLinOut;
    @BindView
    TextView recordVoiceTimeText;
    public String groupId = null;

    private Drawable defaultAvatar = null;
    @BindView
    JVIEW_ListView g_listview_chat = null;
    @BindView
    JVIEWAtoEditText g_edittext = null;
    private boolean faceVisible = false;
    ArrayList<ImGroupChat> chatMessages = new ArrayList<>();
    private GroupMessageAdapter chatAdapter = null;
    private ContactGroup groupInfo = null;
    private boolean adapterReady = false;
    GridView gridView = null;
    private EditPopAdapter faceAdapter = null;
    private String draftText = null;
    private ListDialog actionSheet = null;
    private UrlListAdapter actionSheetAdapter = null;
    String imageFileName = null;
    private File tempFile = null;
    public File voiceFile = null;
    private boolean hasPendingSend = false;
    private boolean autoScroll = true;
    private MessageComparator messageComparator = null;
    private final UiHandler uiHandler = new UiHandler(this);
    private boolean initialScrollDone;

    /**
     * Messages are ordered by lastActive ascending, and ties are broken by version; 0 is returned
     * only when both fields are equal.
     */
    public class MessageComparator implements Comparator {

        public MessageComparator() {
        }

        @Override
        public int compare(Object arg0, Object arg1) {
            ChatMessageBase first = (ChatMessageBase) arg0;
            ChatMessageBase second = (ChatMessageBase) arg1;
            return compareMessages(first, second);
        }

        public int compareMessages(ChatMessageBase first, ChatMessageBase second) {
            if (first.lastActive > second.lastActive) {
                return 1;
            }
            if (first.lastActive < second.lastActive) {
                return -1;
            }
            if (first.version > second.version) {
                return 1;
            }
            if (first.version < second.version) {
                return -1 ;
            }
            return 0;
        }
    }

    private void loadChatItem(String id, boolean flag) {
        if (id == null || id.isEmpty()) {
            return;
        }
        // Load draft
        Object draft = AppState.drafts.get(id);
        if (draft != null) {
            DraftInfo info = (DraftInfo) draft;
            if (info.audio) {
                voiceFile = new File(info.content);
                if (voiceFile.exists()) {
                    fileInfo = CommonUtils.buildFileInfo(voiceFile);
                    int dur = AmrDurationReader.getInstance().getDuration(voiceFile.getPath());
                    // The duration from AmrDurationReader is shown followed by a double-quote
                    // sign, e.g. 12 gives 12".
                    recordVoiceTimeText.setText(dur + "\"");
                }
            } else {
                draftText = info.content;
                g_edittext.setTextWithMentions(info.mentions, info.content, true, false, formatParams);
                g_edittext.setSelection(g_edittext.getText().length());
                setStyle((byte) 0);
            }
        }

        // Load chat
        if (ChatDataManager.getInstance() == null || ChatDataManager.getInstance().getNotifyStore() == null) {
            return;
        }
        groupInfo = ChatDataManager.getInstance().getNotifyStore().findGroup(id);
        // groupInfo is set on the calling thread before the task runs, so the worker reads the
        // group found for this id; a null group fails at groupInfo.dept, inside the try/catch of
        // SafeRunnable.
        AsyncTaskRunner.getInstance().execute(new SafeRunnable() {
            @Override
            public void runInTryCatch() {
                Message msg = uiHandler.obtainMessage();
                // What 6 hands the group's dept to uiHandler, so the UI thread does the view
                // update rather than this worker thread.
                msg.what = 6;
                msg.obj = groupInfo.dept;
                msg.sendToTarget();

                currentChat = groupInfo;
                if (flag) {
                    loadMessages(id);
                    // Submitting the group to the service is skipped while pendingOp is 2 and in
                    // page modes 4 and 5; history is still loaded in those cases.
                    if (ConnectionState.pendingOp != 2 &&
                            AppState.pageMode != 5 &&
                            AppState.pageMode != 4) {
                        IxrarelService.getInstance().submitItem(groupInfo);
                    }
                }
            }
        });
    }

    private void locateMessage(String id) {
        // locateMsgId 0 means no particular message was asked for.
        if (locateMsgId == 0) {
            loadChatItem(id, true);
        } else {

            // Get the nearest time
            long targetTime = IxrarelService.getInstance().getLatestTime(id, locateMsgId);
            // Loading messages according to time
            if (targetTime == 0) {
                loadChatItem(id, true);
            } else {
                // Passing false restores the draft and group info but skips the normal history
                // load, because the page around the located message replaces chatMessages just
                // below.
                loadChatItem(id, false);
                List<ImGroupChat> list = IxrarelService.getInstance().loadMessagePage(id, targetTime, AppState.currentAccountId, true);
                chatMessages.clear();
                chatMessages.addAll(list);
                chatAdapter.setItems(chatMessages);
                int[] itemPosition = chatAdapter.findItemPosition((long) locateMsgId);
                // itemPosition[0] is the adapter position of the located message and
                // itemPosition[1] is 1 when it was sent rather than received; both are read as-is
                // with no check for a missing match.
                final int position = itemPosition[0];
                // The list has not laid out the new page yet, so the jump is posted 400 ms later
                // on the main thread; the +1 offset matches the getChildAt(index + 1) lookup
                // below.
                r.e_2.b(400L, TimeUnit.MILLISECONDS).a(r.a.b.a_2.a()).c(new r.c.b_2() {
                    @Override
                    public void call(Object tick) {
                        onDelayed((Long) tick);
                    }

                    public void onDelayed(Long aLong) {
                        g_listview_chat.setSelection(position + 1);
                    }
                });
                final boolean isSend = itemPosition[1] == 1;
                // The highlight runs 1200 ms after loading, well after the 400 ms jump, so the
                // target row is on screen by then; initialScrollDone is set first even if no row
                // gets highlighted.
                r.e_2.b(1200L, TimeUnit.MILLISECONDS).a(r.a.b.a_2.a()).c(new r.c.b_2() {
                    @Override
                    public void call(Object tick) {
                        onDelayed((Long) tick);
                    }

                    public void onDelayed(Long aLong) {
                       initialScrollDone = true;

                        // Highlighting is skipped while the user is scrolling, since the child at
                        // the computed index would then be some other row.
                        if(null != g_listview_chat && !g_listview_chat.getIsScroll() && g_listview_chat.getCount() > 0){
                            // Child views are indexed from the first visible row, so the adapter
                            // position is turned into a child index; e.g. position 30 with first
                            // visible 25 gives index 5, and getChildAt(6) is read because of the
                            // same +1 offset used for setSelection.
                            int index = position - g_listview_chat.getFirstVisiblePosition();
                            View view = g_listview_chat.getChildAt(index + 1);
                            if (view != null) {
                                View itemView = null;
                                // Only these view types have a bubble that takes the highlight
                                // animation; any other type leaves itemView null and nothing is
                                // animated.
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
                                    // The getBackground cast assumes both searchmsg animation
                                    // drawables are AnimationDrawable resources; the animation
                                    // only plays after start().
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

    private void loadMessages(String sessionId) {
        // While a send is pending, reloading is skipped so the list the service fills is not
        // rebuilt under it.
        if (!hasPendingSend) {
            boolean loaded = ConnectionState.pendingOp == 1 || AppState.pageMode == 3;
            IxrarelService.getInstance().loadMessageHistory(sessionId, AppState.currentAccountId, chatMessages, loaded, autoScroll);
            // autoScroll is true only for the first load after the activity is created; later
            // loads keep the current list position.
            autoScroll = false;
        }
    }

    /**
     * Only mode-3 messages are checked, and one matches when the session id equals the id of its
     * handler, centerPanel or rightPanel, in that order; the first match is returned, otherwise
     * null.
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
                if (msg.centerPanel != null && chatSession.id.equals(msg.centerPanel.id)) {
                    return msg;
                }

                if (msg.rightPanel != null && chatSession.id.equals(msg.rightPanel.id)) {
                    return msg;
                }
            }
        }
        return null;
    }

    private void initAdapters() {
        formatParams = new HashMap<>();
        chatAdapter = new GroupMessageAdapter(JGGroupChatActivity.this);
        chatAdapter.setMode(screenWidth);
        g_listview_chat.setRefresh(true);
        g_listview_chat.setPAdapter(chatAdapter);

        faceAdapter = new EditPopAdapter(this);
        gridView.setAdapter(faceAdapter);

        // The default dialog factory is created lazily and shared through UiConfig, so an existing
        // factory is never replaced.
        if (UiConfig.dialogFactory == null) {
            UiConfig.dialogFactory = DialogFactory.createFactory(DefaultDialogFactory.class);
        }

        actionSheet = UiConfig.dialogFactory.createTipDialog(this, R.string.IDS_CHAT_00039);
        actionSheetAdapter = new UrlListAdapter(this);
        actionSheet.setAdapter(actionSheetAdapter);
        adapterReady = true;
        messageComparator = new MessageComparator();
        updateEmptyView();
        ChatConfig.chatType = "GROUP";
    }

    private void updateEmptyView() {
        ChatDataManager manager = ChatDataManager.getInstance();
        // The failure view shows when there is no manager, or when the store is empty after
        // maxRetries reached 3.
        if (manager == null || (AppUtils.maxRetries == 3 && manager.getNotifyStore().getAll().size() <= 0) || manager.getNotifyStore().getAll() == null) {
            failLinOut.setVisibility(View.VISIBLE);
        } else {
            failLinOut.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestId, int resultCode, Intent data) {
        // Request 8, the mention picker, gives the keyboard back even when it is cancelled, so
        // this runs before the cancel check.
        if (requestId == 8) {
            CommonUtils.toggleKeyboard(g_edittext);
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        switch (requestId) {
            case 1:
                // Camera shots go under baseDir/account name without "@"/Image/groupId/, and the
                // directory is made before the review screen opens the file.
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
                            // From KitKat on, the gallery URI is passed as-is for the review
                            // screen to resolve; older versions read the file path from the
                            // "_data" column, and fall back to the URI path when no cursor comes
                            // back.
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

            case 4:
                //From common component
                List<PhotoItem> result = getPhotosFromIntent(data);
                if (result != null && result.size() != 0) {
                    PhotoItem photoItem = result.get(0);
                    Object chatMessage = buildImageMessage(photoItem, photoItem.isOriginal());
                    // The new image is appended to the adapter and added to chatMessages only if
                    // it is not there yet, so no duplicate is added.
                    if (chatMessage != null && chatMessage instanceof ImGroupChat) {
                        ImGroupChat msg = (ImGroupChat) chatMessage;
                        if (chatAdapter != null && chatMessages != null && g_listview_chat != null) {
                            chatAdapter.addItem((ListItem) msg);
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
                ArrayList<String> paths = MediaPicker.getPathsFromIntent(data);
                if (paths == null || paths.size() == 0) {
                    break;
                }
                for (String fPath : paths) {
                    File f = new File(fPath);
                    ImContactDetail detail = CommonUtils.buildFileInfo(f);
                    // Every picked file is sent on its own with type 7, the same value the file
                    // row view type uses above.
                    sendVoiceMessage(detail, (short) 7);
                }

                break;
            case 8: {
                if (data == null) {
                    return;
                }
                String userId = data.getStringExtra("jgroupAtoResultJidWhat");
                String userName = data.getStringExtra("jgroupAtoResultNameWhat");
                int cursorPosition = data.getIntExtra("jgroupAtoResultIndexWhat", 0);
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userName) || null == g_edittext) {
                    return;
                }

                Object contact;
                // The "at all" id makes a placeholder member whose contact id and name come from
                // resources; any other id is looked up among the group's members, and an id that
                // is not found inserts nothing.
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

                // When the returned msgIdWhat matches the roomId of pendingMessage, that message
                // is removed from the list.
                if (pendingMessage != null && TextUtils.equals(msgId, pendingMessage.roomId)) {
                    removeMessage(pendingMessage, true);
                    return;
                }
                break;

            case 273:
                if (chatSession != null) {
                    ChoiceNetPathActivity.handleResult(requestId, resultCode, data,
                            new TaskListenerAdapter() {
                                @Override
                                public void onItemUpdated(boolean isError, String filePath, String fileId, int fromType) {
                                    if (!isError) {
                                        IxrarelService.getInstance().uploadToNetDisk(chatSession, fileId, fromType)
                                                .b(r.g.a_2.d())
                                                .a(r.a.b.a_2.a())
                                                .b(new r.k_2() {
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
                    // chatSession is cleared right after the handler is registered, while the
                    // upload callback still holds its own reference to the session.
                    chatSession = null;
                }

                break;
        }
    }

    /**
     * Entry for edit image
     */
    public void startImageReview(String[] photoPath, boolean processPath) {
        // The camera temp state, held both locally and in the ChatActivity statics, is cleared so
        // an older capture is not reused by this review.
        ChatActivity.cacheDir = null;
        ChatActivity.cameraTempFile = null;
        tempFile = null;
        Intent intent = new Intent(this, ImageReView.class);
        CanvasParams canvasParams = new CanvasParams();
        canvasParams.source = "JGGROUP";
        canvasParams.chatId = groupId;
        canvasParams.action = "REVIEW_SEND";
        canvasParams.paths = photoPath;
        intent.putExtra("GUID", canvasParams);
        intent.putExtra("PROVIDER_PATH", processPath);
        intent.putExtra("IS_CAMERA", faceVisible);
        sharedLock = null;
        // The review screen returns with request code 4, which the case 4 branch above turns into
        // an image message.
        startActivityForResult(intent, 4);
    }

}
