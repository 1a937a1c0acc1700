package com.ixrarel.mobile.android.ui.im.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import butterknife.BindView;

import com.teldalin.campo.WebModule;
import com.teldalin.campo.WebModuleRegistry;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.touch.TouchView;
import com.ixrarel.android.uiframwork.util.DialogFactory;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.LoadCallback;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.util.FileSizeFormatter;
import com.ixrarel.mobile.android.config.link.DeepLinkData;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.DetailFields;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.AudioMessageHelper;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageDialogHelper;
import com.ixrarel.mobile.android.pub.common.MessageStatusUtil;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ui.location.activity.AMapLocationActivity;
import com.ixrarel.mobile.android.ui.message.router.LinkRouter;
import com.ixrarel.mobile.android.ui.share.ShareWeb;
import com.ixrarel.track.core.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {
    public static MessageBase currentChatTarget;
    public static File cacheDir;
    ConfirmDialog cacheHolder;
    long lastClickTime;
    @BindView
    JVIEW_ListView g_listview_chat;
    @BindView
    ViewStub mBottomViewStub;
    private ChatListAdapter chatAdapter = null;
    public String chatJid;
    private RevokePresenter imPresenter;
    private MessageDialogHelper messageSender;
    private SummaryToIMInfo summaryInfo;
    ArrayList<ConversationInfo> sucMessages = new ArrayList<>();
    ArrayList<ImChatBase> mucMessages = new ArrayList<>();
    public String chatType = null;
    public String chatName = "";
    public String roomId = null;
    private OrgTreeNode mucInfo = null;
    Animation blinkAnimation = null;
    int pageIndex;
    boolean isLoading;
    private GridView emojiGrid = null;
    private ChatBottomAdapter bottomViewAdapter = null;
    public File audioFile = null;
    public MediaRecorder mediaRecorder = null;
    String currentPlayUrl = null;
    private int recordSeconds = 0;
    boolean isRecording = false;
    private boolean isCamera = false;
    private boolean finished = false;
    private boolean hasPendingSend = false;
    private boolean isBottomInflated = false;
    private boolean bottomViewShown = false;
    private final ChatHandler2 handler4 = new ChatHandler2(this);
    private final ChatActionRunnable faceRunnable;
    long recordStartTime;
    private String pendingForwardId;

    // Orders messages by timestamp, then by local id; null sorts first.
    public class MessageComparator implements Comparator {
        @Override public int compare(final Object objA, final Object objB) {
            return compareMessages((ChatMessageBase) objA, (ChatMessageBase) objB);
        }

        /**
         * Nulls rank lowest: a null first argument yields -1 even when the second is also null,
         * and a null second against a non-null first yields 1.
         */
        public int compareMessages(final ChatMessageBase messageA, final ChatMessageBase messageB) {
            // Defaults to -1, so every path that does not set a result (first null, or a smaller
            // timestamp or local id) sorts the first message earlier.
            int result = -1;
            if (messageA != null) {
                if (messageB == null) {
                    result = 1;
                } else if (messageA.timestamp > messageB.timestamp) {
                    result = 1;
                } else if (messageA.timestamp >= messageB.timestamp) {
                    if (messageA.localId > messageB.localId) {
                        result = 1;
                    } else if (messageA.localId >= messageB.localId) {
                        result = 0;
                    }
                }
            }
            return result;
        }
    }

    public interface OnActionListener {
        void onAction();
    }

    private void showMessageDialog(final ChatMessageBase message, final String filePath, final boolean revoked, final boolean isFile) {
        if (message != null && message.entity != null) {
            ImEntity entity = message.entity;
            String title = "";
            if (revoked) {
                title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_MESSAGE_00140);
            } else if (isFile) {
                // "0B" is shown when the entity has no file info.
                String fileSize = "0B";
                if (entity.fileInfo != null) {
                    // Shows the part still left to transfer, size minus transferred bytes; for
                    // example 5000 minus 2000 gives the formatted value of 3000 bytes.
                    fileSize = FileSizeFormatter.formatFileSize(entity.fileInfo.size - entity.transferredSize);
                }
                // Direction 1 and every other direction use different strings.
                if (entity.direction == 1) {
                    title = getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_FILE_TRANS_00053, fileSize);
                } else {
                    title = getString(com.prilaria.R.string.IDS_FILE_TRANS_00052, fileSize);
                }
            } else if (MessageStatusUtil.needsResend(message)) {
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
                        } else if (MessageStatusUtil.needsResend(message)) {
                            // Resending is blocked while the connection state is 2 or the network
                            // type is 4 or 5, and the dialog stays closed.
                            if (ConnectionState.state == 2
                                || AppState.networkType == 5
                                || AppState.networkType == 4) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                return;
                            }
                            IxrarelService.getInstance().resendMessage(message, null);
                        } else {
                            if (ConnectionState.state == 2
                                || AppState.networkType == 5
                                || AppState.networkType == 4) {
                                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                                return;
                            }
                            TransferActions.retry(entity, filePath);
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
        // Revoking is allowed in a single chat (mucInfo null) or in a group whose state is 2; any
        // other group state shows the rejection dialog at the end.
        if (mucInfo == null || mucInfo.state == 2) {
            if (AppState.networkType == 4) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                return;
            }

            // A true result means the presenter handled the revoke itself, so the server id check
            // below is skipped.
            if (imPresenter.revokeMessage(message, chatType)) {
                return;
            }

            pendingForwardId = message.serverMsgId;
            // A message without a server id was never confirmed by the server, so it cannot be
            // revoked and the user only sees a dialog.
            if (TextUtils.isEmpty(pendingForwardId)) {
                messageSender.show(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE03,
                    (MessageDialogHelper.Callback) null, this);
                return;
            }
            imPresenter.trackRevoke(message, chatType);
            return;
        }

        messageSender.show(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE04,
            (MessageDialogHelper.Callback) null, this);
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
                ListItem itemA = (ListItem) parent.getItemAtPosition(position);
                switch (itemA.type) {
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
                                                        g_listview_chat.setTranscriptMode(2);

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
                                                Object object = toMessageObjects(photoItems);
                                                return object;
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
                            ChatPermissionHelper.startCameraWithCheck(ChatActivity.this);
                            break;
                        }
                        return;
                    case 2:
                        // The location item has no enabled check; it is only blocked while the
                        // network type is 4.
                        if (AppState.networkType == 4) {
                            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_OTHER_00147);
                            return;
                        }

                        ChatPermissionHelper.openLocationWithCheck(ChatActivity.this);
                        break;
                    case 3:
                        if (itemA.enabled) {
                            CanvasParams canvasParams = new CanvasParams();
                            if (chatType.equals("SUC")) {
                                canvasParams.chatType = "SUC";
                                canvasParams.targetId = currentChatTarget.title;
                            } else {
                                canvasParams.chatType = "MUC";
                                canvasParams.targetId = roomId;
                            }

                            canvasParams.action = "REVIEW_SEND";
                            CanvasLauncher.launch(ChatActivity.this, canvasParams, null, false);
                            switchBottomMode((byte) 0);
                        }
                        // The canvas and audio items always return, so they never reset the add
                        // button icon.
                        return;
                    case 4:
                        if (itemA.enabled) {
                            AudioMessageHelper.open(ChatActivity.this, 1);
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
        boolean useHistory = (ConnectionState.state == 1 || AppState.networkType == 3);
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
                if (tempMsg.localId == id) {
                    return tempMsg;
                }
            }
        }
        return null;
    }

    private void loadMessages(final String from, final boolean loadHistory, final ConversationInfo fromWichMessageToLoad, final boolean createIfNoExists, final LoadCallback callbacker) {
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
                            .loadChatHistory(from, getFirstMessage(), AppState.loadCount, loadHistory, callbacker);
                    } else {
                        IxrarelService.getInstance()
                            .loadChatHistory(from, fromWichMessageToLoad, AppState.loadCount, loadHistory, callbacker);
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
                    .loadMessages(roomId, AppState.loadCount, mucMessages, loadHistory);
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
            MapSettings.chatMode = 0;
            it.putExtra("formid", currentChatTarget.title);
        } else {
            if (mucInfo == null) {
                return;
            }
            MapSettings.chatMode = 1;
            it.putExtra("formid", mucInfo.title);
        }
        // 262144 is passed as a raw Intent flag value.
        it.addFlags(262144);
        this.startActivityForResult(it, 3);
        overridePendingTransition(com.ui.worklog.R.anim.slide_right_in, com.ui.worklog.R.anim.slide_left_out);
    }

    public void sendMessage(final byte mesgType, final Object cont, final String clientID) {
        if (chatType.equals("SUC")) {
            CommonUtils.sendChatMessage(this, (byte) 0, mesgType, cont, currentChatTarget, clientID);
        } else {
            CommonUtils.sendChatMessage(this, (byte) 1, mesgType, cont, mucInfo, clientID);
        }
    }

    private void openShareWeb(final Object obj) {
        String title = null;
        String webUrl = null;

        if (obj instanceof ConversationInfo) {
            ConversationInfo chat = (ConversationInfo) obj;
            title = chat.shareInfo.title;
            webUrl = chat.shareInfo.url;
        } else if (obj instanceof ImChatBase) {
            ImChatBase chat = (ImChatBase) obj;
            title = chat.shareInfo.title;
            webUrl = chat.shareInfo.url;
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
        DetailFields field = null;

        if (obj instanceof ConversationInfo) {
            ConversationInfo chat = (ConversationInfo) obj;
            field = chat.card;
        } else if (obj instanceof ImChatBase) {
            ImChatBase chat = (ImChatBase) obj;
            field = chat.card;
        }

        if (field != null) {
            Tracker.Builder builder = Tracker.builder().setEventKey("clickCard").putExtra("moduleid", field.getModuleId())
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
        if (field != null && !TextUtils.isEmpty(field.getPath()) && !TextUtils.isEmpty(field.getQuery()) && !TextUtils
            .isEmpty(field.getModuleId())) {
            openHybrid(field.getUrl(), field.getPath(), field.getQuery(), field.getModuleId());
        } else {
            showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_SUMMARY_FAIL);
        }
    }

    private void openHybrid(final String originURL, final String url, final String param, final String moduleId) {
        WebModule module = WebModuleRegistry.getModule(moduleId);
        // An unknown module id does nothing and shows no message.
        if (module != null) {
            String vurl = module.getConfig().getPagePath(url);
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
                    faceRunnable.setMode(2);
                    handler4.postDelayed(faceRunnable, 300L);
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

        TouchView.enabled = true;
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
            mediaRecorder.setAudioSource(0);
            mediaRecorder.setOutputFormat(3);
            mediaRecorder.setAudioEncoder(1);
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
                        recordSeconds++;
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
        }

        // The icon is made clickable again on every path except the double-tap return above, which
        // leaves it unclickable.
        if(player_icon!=null)
        player_icon.setClickable(true);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChatPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
