package com.ixrarel.mobile.android.ui.im.activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.Button;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.HistoryMessageRetrieveSession;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.logic.fileload.filetrans.entity.Session2;
import com.ixrarel.mobile.android.logic.message.MessageListResult;
import com.ixrarel.mobile.android.logic.message.SyncState;
import com.ixrarel.mobile.android.management.session.AuthInfo2;
import com.ixrarel.mobile.android.model.ChatContact;
import com.ixrarel.mobile.android.model.ContactInfo2;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImFile;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.MemberEvent;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ui.worklog.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {
    public static Object lastSentMessage;
    public static ChatContact currentChatTarget;
    public static File cacheDir;
    public String chatJid;
    private SummaryToIMInfo summaryInfo;
    private RevokePresenter imPresenter;
    private MessageSender messageSender;
    @BindView
    Button g_button_fail;
    @BindView
    JVIEW_ListView g_listview_chat;
    @BindView
    JUIBase_SmoothProgressBar g_smoothProgressBar;
    @BindView
    JVIEWTextView g_textview_over;
    @BindView
    JVIEWTextView g_tv_record;
    @BindView
    View g_view_bottom;
    @BindView
    ViewStub mBottomViewStub;
    @BindView
    View networkStatusInfo;
    private ChatListAdapter chatAdapter = null;
    ArrayList<ConversationInfo> sucMessages = new ArrayList<ConversationInfo>();
    ArrayList<ImChatBase> mucMessages = new ArrayList<ImChatBase>();
    ArrayList<ListItem> extraItems = new ArrayList<ListItem>();
    public String chatType = null;
    public String roomId = null;
    private OrgTreeNode mucInfo = null;
    private ConfirmDialog confirmDialog2 = null;
    Animation blinkAnimation = null;
    private boolean initialized = false;
    private ChatBottomAdapter bottomViewAdapter = null;
    public File audioFile = null;
    public MediaRecorder mediaRecorder = null;
    public MediaPlayer mediaPlayer = null;
    private boolean finished = false;
    private MessageComparator messageComparator = null;
    private boolean hasPendingSend = false;
    private boolean fromNotification = false;
    private boolean bottomViewShown = false;
    boolean downloadEnabled = false;
    private final ChatHandler2 handler4 = new ChatHandler2(this);
    private String pendingForwardId;
    private final ChatActionRunnable faceRunnable;
    int pageIndex;
    boolean isLoading;

    /**
     * Passed to Collections.sort on both sucMessages and mucMessages, so every element must be a
     * MessageBase. Anything else fails the cast in compare.
     */
    public class MessageComparator implements Comparator {
        public MessageComparator() {
            // This branch never runs. It only creates a compile-time reference to the Hack class.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int compare(Object obj1, Object obj2) {
            return this.compareMessages((MessageBase) obj1, (MessageBase) obj2);
        }

        /**
         * Orders by lastActive first and then by seqId, both ascending. For example, lastActive 10
         * and 10 with seqId 3 and 5 gives -1, so seqId 3 comes first. A null m2 sorts before a
         * non-null m1. When m1 is null, -1 is returned whatever m2 is, so the comparison is not
         * symmetric for nulls.
         */
        public int compareMessages(MessageBase m1, MessageBase m2) {
            int result = -1;
            if (m1 != null) {
                if (m2 == null) {
                    result = 1;
                } else if (m1.lastActive > m2.lastActive) {
                    result = 1;
                } else if (m1.lastActive < m2.lastActive) {
                    result = -1;
                } else {
                    if (m1.seqId > m2.seqId) {
                        result = 1;
                    } else if (m1.seqId < m2.seqId) {
                        result = -1;
                    } else {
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

    /**
     * Dispatches service events by Message.what. Most branches act only when the payload belongs
     * to the open chat: chatJid or currentChatTarget.title for single chats ("SUC"), and roomId
     * for group chats ("MUC").
     */
    public class ChatHandler extends WeakActivityListener {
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
                        ChatActivity.this.setTitleState(0);
                        ChatActivity.this.bindChatTarget(ChatActivity.currentChatTarget);
                    }
                    break;
                }
                case 25: {
                    if (ChatActivity.this.chatType.equals("SUC")) {
                        ChatContact contact = (ChatContact) message.obj;
                        if (ChatActivity.currentChatTarget != null && contact.title != null
                                && UserSession.getInstance().getAccount() != null
                                && contact.title.equals(ChatActivity.currentChatTarget.title)
                                && UserSession.getInstance().getAccount().loginState != 0) {
                            ChatActivity.this.setTitleState(0);
                            ChatActivity.this.bindChatTarget(contact);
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
                        if (ChatActivity.this.mucInfo.notifyMemberChanges) {
                            MemberEvent event = (MemberEvent) message.obj;
                            // Action 1 from another member adds a local tip row. An event about
                            // the logged-in user adds nothing. The group info is refreshed either
                            // way.
                            if (event.action == 1 && UserSession.getInstance().getAccount() != null
                                    && !event.member.jid.equals(UserSession.getInstance().getJid())) {
                                ListItem tip = new ListItem();
                                tip.name = event.member.name;
                                tip.isSelf = false;
                                tip.text = ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00017);
                                ChatActivity.this.extraItems.add(tip);
                                ChatActivity.this.refreshExtraItems();
                            }
                        }
                        ChatActivity.this.updateGroupInfo(ChatActivity.this.mucInfo);
                    }
                    break;
                }
                case 35:
                case 771: {
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null
                            && ChatActivity.this.mucMessages != null && message.obj != null) {
                        // Transcript mode 1 keeps the list pinned to the bottom as long as it is
                        // already there, so a new message scrolls into view.
                        ChatActivity.this.g_listview_chat.setTranscriptMode(1);
                        ImChatBase chat = (ImChatBase) message.obj;
                        if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null
                                && ChatActivity.this.roomId.equals(chat.title)) {
                            // The whole list is resorted after each append. Events can arrive out
                            // of order, and the comparator restores lastActive and seqId order.
                            ChatActivity.this.mucMessages.add(chat);
                            Collections.sort(ChatActivity.this.mucMessages, ChatActivity.this.messageComparator);
                            ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                            // Items with msgKind 1 are added to the list but never update the
                            // last-message preview.
                            if (chat.msgKind != 1) {
                                ChatActivity.this.showLastMessage(chat.targetUrl, chat.content, true, chat.mode, chat.roomName);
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
                            && ChatActivity.this.mucInfo.notifyMemberChanges) {
                        MemberEvent event = (MemberEvent) message.obj;
                        if (event.action == 2) {
                            ListItem tip = new ListItem();
                            tip.name = event.member.name;
                            tip.isSelf = false;
                            tip.text = ChatActivity.this.getResources().getString(R.string.IDS_CHAT_00003);
                            ChatActivity.this.extraItems.add(tip);
                            ChatActivity.this.refreshExtraItems();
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
                                if (existing.seqId == chat.seqId) {
                                    existing.sendStatus = chat.sendStatus;
                                    existing.ackState = chat.ackState;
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
                                if (chat.msgKind != 1) {
                                    ChatActivity.this.showLastMessage(chat.targetUrl, chat.content, true, chat.mode, chat.roomName);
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
                            ChatActivity.this.g_listview_chat.setTranscriptMode(1);
                            // msgKind 3 goes through mergeSingleMessages and not a direct append.
                            // That merge step decides how such items combine with what the list
                            // already holds.
                            if (received.msgKind == 3) {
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
                            // Mode 9 and msgKind 1 messages do not update the preview line.
                            if (received.msgKind != 1 && received.mode != 9) {
                                ChatActivity.this.showLastMessage(received.targetUrl, received.content, true, received.mode, received.roomName);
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
                                if (existing.seqId == updated.seqId) {
                                    existing.sendStatus = updated.sendStatus;
                                    break;
                                }
                                index--;
                            }
                            if (notFound != 0) {
                                if (updated.msgKind == 3) {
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
                                if (updated.msgKind != 1 && updated.mode != 9) {
                                    ChatActivity.this.showLastMessage(updated.targetUrl, updated.content, true, updated.mode, updated.roomName);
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
                                ChatActivity.this.g_listview_chat.setTranscriptMode(0);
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
                    ChatActivity.this.hideLoading();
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
                        ChatActivity.this.checkVersionNeedsUpgrade(ChatActivity.currentChatTarget.title, ChatActivity.currentChatTarget.version);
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
                        ChatActivity.this.g_listview_chat.setTranscriptMode(0);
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
                        ChatActivity.this.g_listview_chat.setTranscriptMode(0);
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
                    if (message.obj != null && message.obj instanceof ImUserEntity && ((ImUserEntity) message.obj).statusCode != 0) {
                        if (((ImUserEntity) message.obj).statusCode == 500) {
                            String targetId;
                            MessageBase item;
                            if (ChatActivity.this.chatType.equals("SUC")) {
                                targetId = ChatActivity.currentChatTarget.title;
                                item = ChatActivity.this.findCardFor((ImEntity) message.obj, ChatActivity.this.sucMessages);
                            } else {
                                targetId = ChatActivity.this.roomId;
                                item = ChatActivity.this.findCardFor((ImEntity) message.obj, ChatActivity.this.mucMessages);
                            }

                            if (item != null) {
                                TransferActions.clearTransfer(item.rightPanel, targetId);
                            }
                        }
                        break;
                    }
                }
                // Messages arriving here directly, or falling through from 176, skip the refresh
                // only when they carry an ImUserEntity of kind 6. All others fall through to the
                // shared refresh in cases 174 and 175.
                case 225: {
                    if (message.obj != null && message.obj instanceof ImUserEntity && ((ImUserEntity) message.obj).kind == 6) {
                        break;
                    }
                }
                // This is the shared refresh reached by 174, 175, 225 and 176 through
                // fall-through. It drops transcript mode to 0 so the list keeps its scroll
                // position while the adapter redraws.
                case 174:
                case 175: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(0);
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 178: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(0);
                    }

                    ImEntity entity = (ImEntity) message.obj;
                    if (entity.category == 3) {
                        // If a voice message is queued in pendingVoiceMessages, it is played
                        // automatically once its download completes.
                        boolean containsKey = AppState.pendingVoiceMessages.containsKey(entity.id);
                        boolean inCurrentGroup = ChatActivity.this.chatType.equals("MUC") && entity.groupId != null
                                && ChatActivity.this.roomId != null && entity.groupId.equals(ChatActivity.this.roomId);
                        boolean inCurrentChat = ChatActivity.this.chatType.equals("SUC") && entity.groupId == null
                                && ChatActivity.currentChatTarget != null
                                && ChatActivity.currentChatTarget.title.equals(entity.peerId);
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
                                ImFile voice = entity.voice;
                                File file = new File(voice.localPath);
                                if (file.exists()) {
                                    if (containsKey) {
                                        MessageBase item = AppState.pendingVoiceMessages.get(entity.id);
                                        // Marks the message read before playing. Type 1 is passed
                                        // for single chats and 2 for group chats.
                                        IxrarelService.getInstance().markAsRead(
                                                !ChatActivity.this.chatType.equals("SUC") ? (byte) 2 : (byte) 1,
                                                ChatActivity.currentChatTarget.title, item);
                                        Uri uri = FileUris.getUri(ChatActivity.this.getApplicationContext(), file);
                                        ChatActivity.this.mediaPlayer = MediaPlayer.create(ChatActivity.this, uri);
                                        ChatActivity.this.chatAdapter.setPlayingId(item.content);
                                        UiConfig.audioPlaying = true;
                                        ChatActivity.this.mediaPlayer.start();
                                        ChatActivity.this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            {
                                                if (Boolean.FALSE) {
                                                    System.out.println(Hack.class);
                                                }
                                            }

                                            @Override
                                            public void onCompletion(MediaPlayer player) {
                                                ChatActivity.this.releaseMediaPlayer();
                                                ChatActivity.this.chatAdapter.setPlayingId((String) null);
                                            }
                                        });
                                    }
                                    // Removed once the file exists, even when it was not queued. A
                                    // missing file leaves the entry and shows an error.
                                    AppState.pendingVoiceMessages.remove(entity.id);
                                } else {
                                    ChatActivity.this.showMessage(R.string.IDS_CHAT_00043);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            AppState.pendingVoiceMessages.remove(entity.id);
                        }
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }

                    // Category 0 entities go on to the generic download handler after the list
                    // refresh.
                    if (entity.category == 0) {
                        CommonUtils.handleDownload(ChatActivity.this.getApplication(), entity, 0);
                    }
                    break;
                }
                case 179: {
                    // The bottom panel is rebuilt only after its stub has been inflated and shown.
                    if (ChatActivity.this.mBottomViewStub != null && ChatActivity.this.bottomViewShown) {
                        ChatActivity.this.bottomViewAdapter.buildItems();
                    }

                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(0);
                    }

                    if (ChatActivity.this.chatAdapter != null) {
                        ChatActivity.this.chatAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 181: {
                    if (ChatActivity.this.g_listview_chat != null && ChatActivity.this.g_listview_chat.getTranscriptMode() != 0) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(0);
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
                            // faceRunnable is set to action 0 before it is posted.
                            ChatActivity.this.faceRunnable.setAction(0);
                            ChatActivity.this.handler4.postDelayed(ChatActivity.this.faceRunnable, 10000L);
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
                            ChatActivity.this.faceRunnable.setAction(0);
                            ChatActivity.this.handler4.postDelayed(ChatActivity.this.faceRunnable, 10000L);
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
                        ChatActivity.this.g_listview_chat.setTranscriptMode(1);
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
                                    ChatActivity.this.handler4.sendEmptyMessage(100);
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
                                if (ChatActivity.this.finished && count < AppState.pageSize) {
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
                                ChatActivity.this.g_listview_chat.setTranscriptMode(0);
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
                                    ChatActivity.this.handler4.sendEmptyMessage(100);
                                } else {
                                    ChatActivity.this.chatAdapter.setChatMessages(ChatActivity.this.mucMessages);
                                    ChatActivity.this.g_listview_chat.setSelection(count);
                                }

                                if (ChatActivity.this.hasPendingSend && ChatActivity.this.g_smoothProgressBar != null) {
                                    ChatActivity.this.g_smoothProgressBar.setVisibility(View.GONE);
                                    ChatActivity.this.g_listview_chat.setRefresh(true);
                                }

                                ChatActivity.this.g_listview_chat.finishRefresh();
                                if (ChatActivity.this.finished && count < AppState.pageSize) {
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

                                ChatActivity.this.g_listview_chat.setTranscriptMode(0);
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
                                IxrarelService.getInstance().resendMessage(session.packet, session.packet.name, (byte) session.packet.sex, session.packet.category, ChatActivity.currentChatTarget.title);
                                break;
                            }
                            IxrarelService.getInstance().resendMessage(session.packet, session.packet.name, (byte) session.packet.sex, session.packet.category, ChatActivity.this.roomId);
                        }
                    }
                    break;
                }
                case 800: {
                    ChatActivity.this.hideLoading();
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
                    ChatActivity.this.hideLoading();
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null && ChatActivity.this.sucMessages != null && message.obj != null) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(1);
                        ArrayList list = (ArrayList) message.obj;
                        if ("SUC".equals(ChatActivity.this.chatType)) {
                            for (MessageBase item : (ArrayList<MessageBase>) list) {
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
                    ChatActivity.this.hideLoading();
                    if (ChatActivity.this.chatAdapter != null && ChatActivity.this.g_listview_chat != null && ChatActivity.this.mucMessages != null && message.obj != null) {
                        ChatActivity.this.g_listview_chat.setTranscriptMode(1);
                        ArrayList list = (ArrayList) message.obj;
                        if ("MUC".equals(ChatActivity.this.chatType) && ChatActivity.this.roomId != null) {
                            for (MessageBase item : (ArrayList<MessageBase>) list) {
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
}
