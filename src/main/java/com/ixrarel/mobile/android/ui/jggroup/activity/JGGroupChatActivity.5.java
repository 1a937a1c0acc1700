package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWEditText;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.recorder.util.DensityUtil;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.android.uiframwork.support.ViewController;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.adapter.EditPopAdapter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.iPresenter.JGGroupLauncher;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.talrabex.event.EventParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener, DialogHost, RevokeMucView, JGGroupView {

    public static File selectedFile;
    public static File outputFile;
    public static Object sharedObject;

    ImContactDetail fileInfo;
    ImageView avatarView;

    public String groupId = null;

    @BindView(R.id.chat_listview_chat)
    JVIEW_ListView g_listview_chat = null;

    @BindView(R.id.chat_edittext_msg)
    JVIEWAtoEditText g_edittext = null;

    @BindView(R.id.chat_button_switch_face_keyboard)
    Button g_button_switchFaceKeyboard_btn = null;

    @BindView(R.id.chat_bottom_view_stub) ViewStub mBottomViewStub;

    @BindView(R.id.group_list_fail) View failLinOut;

    @BindView(R.id.voice_playing_bar) ProgressBar recordVoicePlayProBar;

    private GridView faceGrid = null;

    @BindView(R.id.chat_bottom_face_layout)
    LinearLayout g_bottom_faceLayout = null;

    ArrayList<ImGroupChat> chatMessages = new ArrayList<ImGroupChat>();
    private GroupMessageAdapter chatAdapter = null;

    private ContactGroup groupInfo = null;

    private PopupWindow popupWindow = null;
    GridView gridView = null;
    private EditPopAdapter faceAdapter = null;
    private JVIEWEditText copyEditText = null;


    private String draftText = null;

    private ChatBottomAdapter bottomGridAdapter = null;

    @BindView(R.id.chat_button_add_operate)
    Button g_button_addOperate_btn = null;

    @BindView(R.id.chat_button_switch_voice_text_send)
    Button g_button_switchVoiceTextAdd_btn = null;


    @BindDrawable(R.drawable.btu_left_voice)
    public Drawable g_drawable_voice = null;

    public File recordFile = null;
    boolean inputLocked = false;

    public MediaPlayer mediaPlayer = null;

    private boolean bottomViewVisible = false;
    @BindView(R.id.chat_bottom_recorder_layout)
    LinearLayout g_hs_bottom_recorderLayout = null;

    FacePanel inputController = null;
    @BindView(R.id.recorder_view) IxrarelImRecorderView imRecorderView = null;

    private boolean isInputFocused = false;

    private final ChatHandler handler6 = new ChatHandler(this);
    private final DelayedChatAction faceShowTask = new DelayedChatAction(this);
    long lastActionTime;
    ViewController viewController;

    /**
     * 展示会话item PopupMenu
     *
     * @param anchor 锚view
     * @param message 选中的消息
     * @param messageItemType 条目类型
     */
    @Override
    public void showChatItemPopup(View anchor, final ListItem message, int messageItemType, boolean group) {
        // Does nothing while the popup is missing or already up, so a second long-press cannot
        // stack another popup or reset the one on screen.
        if (null == popupWindow || popupWindow.isShowing()) {
            return;
        }

        // The adapter is filled from this message first because its item count decides both
        // whether anything is shown and how wide the popup is; with zero items there is nothing to
        // offer, so it returns.
        faceAdapter.setMessage(message, group);
        if (0 == faceAdapter.getCount()) {
            return;
        }
        // Only item types 0 and 1 have a message edit text to copy from; for other types
        // copyEditText keeps whatever it held before.
        switch (messageItemType) {
            case 0:
            case 1:
                copyEditText = (JVIEWEditText) (anchor.findViewById(R.id.chatitem_edittext_msg));
                break;
        }

        if (null != anchor) {
            // The width grows with the item count, for example 3 items of pop_edit_item_width each
            // give three times that width.
            int width = faceAdapter.getCount() * getResources()
                    .getDimensionPixelOffset(R.dimen.pop_edit_item_width);
            popupWindow.setWidth(width);
            popupWindow.setFocusable(true);
            int[] location = new int[2];
            anchor.getLocationInWindow(location);

            // Centres the popup on the anchor: the anchor's horizontal midpoint minus about 30dp
            // per item, scaled by density2, then nudged right by 5dp. With the anchor at x=100,
            // width 200, 3 items and density2 of 2, this gives 100 + 100 - 180 + dpToPx(5).
            int x = (location[0] + (anchor.getMeasuredWidth() / 2)) - (int) (30.0F * density2 * faceAdapter.getCount())
                    + DensityUtil.dpToPx(5.0F);
            // Places the popup one item height plus a 5dp gap above the top of the anchor, in
            // window coordinates to match Gravity.TOP | Gravity.LEFT.
            int y = location[1] - getResources().getDimensionPixelOffset(R.dimen.pop_edit_item_hight)
                    - DensityUtil.dpToPx(5.0F);
            popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, x, y);
            popupWindow.update();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_button_return:
                // Back first closes an open face panel or bottom panel; only when neither is open
                // is the draft saved and the chat left.
                if (g_bottom_faceLayout.getVisibility() == View.VISIBLE || bottomViewVisible) {
                    setBottomPanelMode((byte) 0);
                } else {
                    saveDraft();
                    exitChat();
                }

                break;
            case R.id.title_button_oper:
                JGGroupLauncher.launchGroupInfo(this, groupId, 5, false);

                StatAgent.track((byte) 8, new EventParams().add("cid",
                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .add("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .add("event_stamp", StatAgent.getTimestamp())
                        .add("product_tag", "chat")
                        .add("event_id", "chat_info_group")
                        .add("event_entrance", "title_btn")
                        .add("action_tag", "click")
                        .add("event_param1", AppState.pageTag)
                        .add("event_param2", null)
                        .add("event_param3", null)
                        .add("event_param_other", null));
                break;
            case R.id.chat_button_add_operate:
                // isInputFocused is set only while the recorder is showing, so this button opens
                // the recorder when it is hidden and goes back to the keyboard when it is showing.
                if (!isInputFocused) {
                    CommonUtils.hideKeyboard(this);
                    g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                    // Mode 3 only asks for the audio permission; the recorder itself is shown by
                    // the permission flow.
                    setBottomPanelMode((byte) 3);
                    setStyle((byte) 1);
                    StatAgent.track((byte) 8,
                            new EventParams()
                                    .add("cid",
                                            CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                    .add("uid",
                                            CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                    .add("event_stamp", StatAgent.getTimestamp())
                                    .add("product_tag", "chat")
                                    .add("event_id", "voice")
                                    .add("event_entrance", "input_bar")
                                    .add("action_tag", "click")
                                    .add("event_param1", AppState.pageTag)
                                    .add("event_param2", null)
                                    .add("event_param3", null)
                                    .add("event_param_other", null));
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
                // Text that is empty or only whitespace is never sent; then the same button
                // toggles the more panel instead.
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
                    // The stub is inflated before buildItems and updateFaceGridColumns so that
                    // bottomGridAdapter and faceGrid exist when they are used.
                    inflateBottomPanel();
                    bottomGridAdapter.buildItems();
                    updateFaceGridColumns();
                    setBottomPanelMode((byte) 1);
                }
                break;
            case R.id.chat_button_face_and_keyboard:
                CommonUtils.hideKeyboard(this);
                // The face panel is opened after a 300 ms delay so the soft keyboard has time to
                // close first; opening both at once would make the layout jump.
                faceShowTask.setAction(1);
                trackTextboxClick();
                handler6.postDelayed(faceShowTask, 300L);
                break;
            case R.id.chat_button_voice_cancel:
                // UiConfig.enabled together with a visible progress bar means a preview is still
                // playing, so it is stopped before the recording file is deleted.
                if (UiConfig.enabled && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                    stopVoicePlayback();
                }
                if (null != fileInfo) {
                    AppUtils.deleteFile(fileInfo.name);
                }
                fileInfo = null;
                setStyle((byte) 1);
                break;
            case R.id.chat_button_voice_send:
                // The voice is sent before playback is stopped and fileInfo cleared, because
                // sendRecordedVoice reads fileInfo.
                sendRecordedVoice(fileInfo);
                setStyle((byte) 1);
                stopVoicePlayback();
                fileInfo = null;
                break;
            case com.ui.worklog.R.id.voice_layout:
                if (null != fileInfo) {
                    // Tapping the voice preview toggles it: it stops while playing and plays
                    // otherwise. With no recording it only resets the style.
                    if (UiConfig.enabled
                            && recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
                        stopVoicePlayback();
                    } else {
                        playVoice(fileInfo.name);

                        setBottomPanelMode((byte) 0);
                    }
                } else {
                    setStyle((byte) 1);
                }
                break;
            case R.id.title_textview_name_style_horizontal:
                g_listview_chat.setSelection(g_listview_chat.getTop());
                break;
            case R.id.group_list_fail:
                // Hides the failure banner and flushes the service queue to retry the load.
                failLinOut.setVisibility(View.INVISIBLE);
                IxrarelService.getInstance().flushQueue();
                StatAgent.track((byte) 8,
                        new EventParams()
                                .add("cid",
                                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .add("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .add("event_stamp", StatAgent.getTimestamp())
                                .add("product_tag", "group")
                                .add("event_id", "get_group_list")
                                .add("event_entrance", "group_chat")
                                .add("action_tag", "click")
                                .add("event_param1", AppState.pageTag)
                                .add("event_param2", null)
                                .add("event_param3", null)
                                .add("event_param_other", null));
                break;
        }
    }

    public void playVoice(String path) {
        File file = new File(path);
        // A recording file that no longer exists just resets the style and plays nothing.
        if (!file.exists()) {
            setStyle((byte) 1);
        } else {
            // Any earlier playback is stopped first so that two players never run at once.
            stopVoicePlayback();
            chatAdapter.setSearchKey(null);
            Uri uri = Uri.fromFile(file);
            // The views are looked up again if they are missing, because they live in a layout
            // that may be inflated after binding.
            if (null == avatarView || null == recordVoicePlayProBar) {
                avatarView = (ImageView) findViewById(R.id.voice_play_img);
                recordVoicePlayProBar = (ProgressBar) findViewById(R.id.voice_playing_bar);
            }
            avatarView.setVisibility(View.GONE);
            recordVoicePlayProBar.setVisibility(View.VISIBLE);

            mediaPlayer = MediaPlayer.create(JGGroupChatActivity.this, uri);
            // UiConfig.enabled is set once playback starts; the cancel and voice_layout handlers
            // read it together with the progress bar to tell that a preview is playing.
            UiConfig.enabled = true;
            mediaPlayer.start();

            // When playback ends, the player is released and the play icon is restored in place of
            // the progress bar.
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

    private void sendRecordedVoice(ImContactDetail recordedVoice) {
        sendVoiceMessage(recordedVoice, (short) 4);
    }

    private void sendVoiceMessage(ImContactDetail recordedVoice, short type) {

        // A recording with a null or empty email is not sent and shows IDS_CHAT_00049 instead.
        if (null != recordedVoice && null != recordedVoice.email && !recordedVoice.email.equals("")) {
            // ALWAYS_SCROLL keeps the list pinned to the bottom so the new outgoing item is
            // visible.
            g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

            ImGroupChat fileCard = new ImGroupChat();
            fileCard.subject = groupId;
            fileCard.recordKey =  UserSession.getInstance().getUser().accountId;
            fileCard.sourceUrl = UserSession.getInstance().getUserId();
            fileCard.targetUrl = UserSession.getInstance().getUser().deptId;
            fileCard.mode = type;
            // expiry holds the local creation time, while lastActive adds AppUtils.timeOffset to
            // line it up with the server clock.
            fileCard.expiry = DateUtils2.nowMillis();// create time
            fileCard.lastActive = (DateUtils2.nowMillis() + AppUtils.timeOffset);
            // The card is added to the local list and the adapter before the send, so it shows at
            // once while the send is still in progress.
            chatMessages.add(fileCard);
            chatAdapter.addItem(fileCard);
            fileCard.roomName = CommonUtils.getChannelCode();
            // 语音消息以发送类型 3 提交
            int sendType = 0;

            // Mode 4 maps to send type 3; every other mode sends as 0.
            if (type == 4) {
                sendType = 3;
            }

            // A fresh id is given to the card and also passed to the service, so the sent message
            // can later be matched to this local card.
            String sRoomId = fileCard.roomId = StringUtils.newId();
            IxrarelService.getInstance().sendGroupMessage(groupInfo, fileCard, sRoomId, recordedVoice, (byte) sendType);

            // Sending a message clears this group from the pending sessions.
            AppState.pendingSessions.remove(groupId);
            StatAgent.track((byte) 6,
                    new EventParams()
                            .add("aid",
                                    String.valueOf(ApiSession.getLoginUser().getAccountId()))
                            .add("uid",
                                    CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .add("cid",
                                    CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .add("event_stamp", StatAgent.getTimestamp())
                            .add("chat_type", "group")
                            .add("chat_id", groupId)
                            .add("chat_cid", null)
                            .add("event_stamp", StatAgent.getTimestamp())
                            .add("msg_type", "send_voice"));



            reloadMessages();
        } else {
            showMessage(R.string.IDS_CHAT_00049);
        }
    }

    public void updateFaceGridColumns() {
        if (null != faceGrid) {
            final int alignLeft = faceGrid.getPaddingLeft();
            final int alignRight = faceGrid.getPaddingRight();
            // The grid is split into three equal columns across the screen width minus padding;
            // for example a 1080px screen with 30px padding on each side gives (1080-60)/3 = 340px
            // per column.
            final int expWidth = (screenWidth - alignLeft - alignRight) / 3;
            faceGrid.setNumColumns(3);
            faceGrid.setColumnWidth(expWidth);
            chatAdapter.notifyDataSetChanged();
        }
    }

    private void sendTextMessage() {

        g_listview_chat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // hasFaces is read before getMsg, while the edit text still holds the input; it sets mode
        // and flags to 1 for text with faces and 0 for plain text.
        boolean hasFaces = g_edittext.hasFaces();
        String textBody = g_edittext.getMsg();

        // Nothing is sent, recorded or cleared when the text is empty.
        if (!TextUtils.isEmpty(textBody)) {
            ImGroupChat textCard = new ImGroupChat();
            textCard.subject = groupId;
            textCard.recordKey = UserSession.getInstance().getUser().accountId;
            textCard.sourceUrl = UserSession.getInstance().getUserId();
            textCard.targetUrl = UserSession.getInstance().getUser().deptId;

            textCard.mode = (short) (hasFaces ? 1 : 0);
            textCard.flags = textCard.mode;
            textCard.text = textBody;
            textCard.expiry = DateUtils2.nowMillis();
            textCard.lastActive = (DateUtils2.nowMillis() + AppUtils.timeOffset);
            textCard.roomName = CommonUtils.getChannelCode();
            // The at-all id string is passed so that a mention of everyone in the group is marked
            // in the member list; a record with flag 3 reports an "@all" event once.
            String atAllId = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
            List<ImRecord> ls = CommonUtils.buildContactList(atAllId, g_edittext.getMentions(MessageBase.class));
            textCard.members = ls;
            if (null != ls) {
                for (ImRecord record : ls) {
                    if (record.flag == 3) {
                        Tracker.builder().findProductClasses("@all").withPage(getClass()).withModule("group").commit();
                        break;
                    }
                }
            }
            // Text is sent without a room id or attachment, and the card is then appended locally.
            IxrarelService.getInstance().sendGroupMessage(groupInfo, textCard, null, null, (byte) 0);
            chatMessages.add(textCard);
            chatAdapter.appendCard(textCard);

            // Clearing the draft and the edit text after a send keeps the sent text from coming
            // back as a draft when the chat is left.
            draftText = null;
            if (null != groupInfo) {
                AppState.pendingSessions.remove(groupInfo.jid);
            }
            g_edittext.setFormattedText(null, false, false, null);
            StatAgent.track((byte) 6,
                    new EventParams()
                            .add("aid", String.valueOf(ApiSession.getLoginUser().getAccountId()))
                            .add("uid",
                                    CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                            .add("cid",
                                    CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                            .add("event_stamp", StatAgent.getTimestamp())
                            .add("chat_type", "group")
                            .add("chat_id", groupId).add("chat_cid", null)
                            .add("event_stamp", StatAgent.getTimestamp())
                            .add("msg_type",
                                    "send_text"));
            reloadMessages();
        }

    }

    void showVoiceRecorder() {
        // Marks the recorder as showing, which turns the add button into the way back to the
        // keyboard.
        isInputFocused = true;
        g_hs_bottom_recorderLayout.setVisibility(View.VISIBLE);
        // The recorder replaces both the more panel and the face panel, so only one bottom panel
        // is ever visible.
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
                new EventParams().add("cid",
                        CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                        .add("uid",
                                CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                        .add("event_stamp", StatAgent.getTimestamp())
                        .add("product_tag", "chat")
                        .add("event_id", "voice")
                        .add("event_entrance", "input_bar")
                        .add("action_tag", "click")
                        .add("event_param1", AppState.pageTag)
                        .add("event_param2", null)
                        .add("event_param3", null)
                        .add("event_param_other", null));
    }

    /**
     * 设置底部面板显示状态
     */
    private void setBottomPanelMode(byte mode) {

        // Every mode starts by clearing isInputFocused; only showVoiceRecorder sets it again once
        // the recorder appears.
        isInputFocused = false;
        switch (mode) {
            // Mode 1 hides the face and recorder panels and shows the add button with its keyboard
            // icon. It does not touch the stub's visibility.
            case 1://更多
                g_bottom_faceLayout.setVisibility(View.GONE);
                g_hs_bottom_recorderLayout.setVisibility(View.GONE);

                g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
                g_button_switchFaceKeyboard_btn.setBackgroundResource(com.prilaria.R.drawable.btu_face);
                g_button_switchVoiceTextAdd_btn.setBackgroundResource(R.drawable.btu_right_add_keyboard);

                setStyle((byte) 0);
                scrollToBottom(true);
                StatAgent.track((byte) 8,
                        new EventParams().add("cid",
                                CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .add("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .add("event_stamp", StatAgent.getTimestamp())
                                .add("product_tag", "chat")
                                .add("event_id", "plus")
                                .add("event_entrance", "input_bar")
                                .add("action_tag", "click")
                                .add("event_param1", AppState.pageTag)
                                .add("event_param2", null)
                                .add("event_param3", null)
                                .add("event_param_other", null));
                break;
            case 2://表情
                // The face panel is refreshed before it is shown, and the edit text keeps focus so
                // that picked faces go into the input.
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
                        new EventParams().add("cid",
                                CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
                                .add("uid",
                                        CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
                                .add("event_stamp", StatAgent.getTimestamp())
                                .add("product_tag", "chat")
                                .add("event_id", "face")
                                .add("event_entrance", "input_bar")
                                .add("action_tag", "click")
                                .add("event_param1", AppState.pageTag)
                                .add("event_param2", null)
                                .add("event_param3", null)
                                .add("event_param_other", null));
                break;
            case 3://录音
                // Mode 3 shows nothing at once; the panel changes only after the permission result
                // comes back.
                JGGroupChatPermissions.requestAudioPermission(this);
                break;
            // Any other mode, 0 included, closes every bottom panel and restores the default
            // button icons, which leaves room for the keyboard.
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
}
