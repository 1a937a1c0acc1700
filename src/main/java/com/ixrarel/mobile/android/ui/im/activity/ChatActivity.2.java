package com.ixrarel.mobile.android.ui.im.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaRecorder;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.BindView;
import butterknife.OnClick;

import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.dialog.ListDialog;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.activity.dialog.DefaultDialogFactory;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.DetailFields;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.support.ConnectionState;
import com.ixrarel.mobile.android.net.NetworkMonitor;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.UrlListAdapter;
import com.ixrarel.mobile.android.ui.im.bean.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ui.mgt.register.WapActivity;
import com.ixrarel.mobile.android.util.task.AsyncTaskRunner;
import com.ixrarel.mobile.android.util.task.SafeRunnable;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.track.core.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeSucView {
    public static Object lastSentMessage;
    public static MessageBase currentChatTarget;
    public static File tempFile;
    public String chatJid;
    ViewGroup bottomContainer;
    View[] bottomViews;
    private SummaryToIMInfo summaryInfo;

    @BindView(R.id.g_button_fail)                       Button           g_button_fail;
    @BindView(R.id.g_button_switchFaceKeyboard_btn)     Button           g_button_switchFaceKeyboard_btn;
    @BindView(R.id.g_button_voice)                      Button           g_button_voice;
    @BindView(R.id.g_edittext)                          JVIEWAtoEditText g_edittext;
    @BindView(R.id.g_hs_bottom_faceLayout)              LinearLayout     g_hs_bottom_faceLayout;
    @BindView(R.id.g_listview_chat)                     JVIEW_ListView   g_listview_chat;
    @BindView(R.id.g_ll_chat_bottom_chat)               View             g_ll_chat_bottom_chat;
    @BindView(R.id.g_rl_toast)                          RelativeLayout   g_rl_toast;
    @BindView(R.id.g_textview_over)                     JVIEWTextView    g_textview_over;
    @BindView(R.id.g_textview_status)                   JVIEWTextView    g_textview_status;
    @BindView(R.id.g_textview_toast)                    JVIEWTextView    g_textview_toast;
    @BindView(R.id.g_textview_toname)                   JVIEWTextView    g_textview_toname;
    @BindView(R.id.g_view_bottom)                       View             g_view_bottom;
    @BindView(R.id.g_ll_chat_summary_channel)           TextView         mSummaryChannelName;
    @BindView(R.id.g_ll_chat_summary_type)              TextView         mSummaryContent;
    @BindView(R.id.g_ll_chat_summary_tv_name)           TextView         mSummaryCreater;
    @BindView(R.id.g_ll_chat_summary_img)               ImageView        mSummaryImg;
    @BindView(R.id.g_ll_chat_summary_rl)                RelativeLayout   mSummaryRl;
    @BindView(R.id.g_ll_chat_summary_send)              Button           mSummarySend;
    @BindView(R.id.g_ll_chat_summary_tv_title)          TextView         mSummaryTitle;
    @BindView(R.id.networkStatusInfo)                   View             networkStatusInfo;

    private ChatListAdapter chatAdapter        = null;
    ArrayList<ConversationInfo> sucMessages    = new ArrayList<ConversationInfo>();
    ArrayList<ImChatBase>   mucMessages        = new ArrayList<ImChatBase>();
    ArrayList<ListItem> extraItems             = new ArrayList<ListItem>();
    public String chatType                     = null;
    public String roomId                       = null;
    private OrgTreeNode mucInfo                = null;
    private ConfirmDialog confirmDialog2       = null;
    Animation blinkAnimation                   = null;
    private ObjectAnimator animator            = null;
    private PopupWindow popupWindow            = null;
    private View popupView                     = null;
    public MediaRecorder mediaRecorder         = null;
    private LayoutInflater inflater            = null;
    private ListDialog mediaTask               = null;
    private UrlListAdapter gridAdapter         = null;
    private GridView moreGrid                  = null;
    private EditPopAdapter emoticonAdapter     = null;
    private boolean finished                   = false;
    private MessageComparator messageComparator = null;
    private boolean hasPendingSend             = false;
    FacePanel emojiHelper                      = null;
    boolean downloadEnabled                    = false;
    private final ChatHandler2 handler4        = new ChatHandler2(this);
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
            ListItem item = extraItems.get(0);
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
        g_listview_chat.setTranscriptMode(1);
        g_textview_status.setSelected(true);
        g_textview_status.setVisibility(View.VISIBLE);
        g_button_fail.setText(buildFailButtonText());
        // chatType must be set before this runs, since equals is called on it directly.
        if (AppUtils.stage == 3 && chatType.equals("MUC")) {
            g_button_fail.setVisibility(View.VISIBLE);
        }
        bottomContainer = PanelUtils.createBottomContainer(this);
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
        NetworkMonitor.bind(this);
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
                conversationInfo.chatId = AppState.idPrefix + conversationInfo.lastActive;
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
                    conversationInfo.details = detailFields;
                    String summaryText = buildSummaryText(detailFields);
                    conversationInfo.summaryText = summaryText;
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
                    groupConversationInfo.summaryText = summaryText;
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
        chatAdapter.setItemLongClickCallback(density2);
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

    // Orders messages by time, then by sequence number; null sorts first.
    public class MessageComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Every element is cast to ChatMessageBase, so a list sorted with this comparator must
            // hold only ChatMessageBase instances or a ClassCastException is thrown.
            return this.compareMessages((ChatMessageBase) o1, (ChatMessageBase) o2);
        }

        public int compareMessages(ChatMessageBase chat1, ChatMessageBase chat2) {
            // A null first argument always yields -1, even when the second is also null, so
            // compare(null, null) is not 0 and two nulls are not treated as equal.
            int flag = -1;
            if (chat1 != null) {
                if (chat2 == null) {
                    flag = 1;
                } else if (chat1.lastActive > chat2.lastActive) {
                    flag = 1;
                } else if (chat1.lastActive < chat2.lastActive) {
                    flag = -1;
                } else if (chat1.serial > chat2.serial) {
                    flag = 1;
                } else if (chat1.serial < chat2.serial) {
                    flag = -1;
                } else {
                    flag = 0;
                }
            }
            return flag;
        }
    }

    public interface ActionCallback {

        void execute();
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
                if (!finished && (ConnectionState.pendingOp != 2) && (AppState.state != 5) &&
                        (AppState.state != 4)) {
                    // The oldest known message (index 0) is the paging anchor; with an empty list
                    // null is passed and the load starts without an anchor.
                    IxrarelService.getInstance().loadChatHistory(jid, sucMessages.size() > 0 ? sucMessages.get(0) : null,
                            AppState.pageSize, true, null);
                } else {
                    IxrarelService.getInstance().loadChatHistory(jid, sucMessages.size() > 0 ? sucMessages.get(0) : null,
                            AppState.pageSize, false, null);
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
                handler4.postMessage(7, mucInfo);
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
                        AppState.state == 5 || AppState.state == 4 || mucInfo == null) {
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

}
