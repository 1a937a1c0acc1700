package com.ixrarel.mobile.android.ui.im.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindDrawable;
import butterknife.BindView;

import com.tracker.core.EventTracker;
import com.tracker.model.EventParams;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.face.FacePanel;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.recorder.widget.IxrarelImRecorderView;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.apiframework.ApiSession;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ChatActivity extends BaseActivity
		implements View.OnClickListener, DialogHost, RevokeSucView {
	public static MessageBase currentChatTarget;
	public static File cacheDir;
	public static File cacheFile;

	public String chatJid;

	private VoiceTouchListener touchListener;
	private SummaryToIMInfo summaryInfo;

	@BindView(R.id.g_listview_chat)
	JVIEW_ListView g_listview_chat;

	@BindView(R.id.g_textview_lastMSG)
	JVIEWTextView g_textview_lastMSG;

	@BindView(R.id.g_hs_bottom_faceLayout)
	LinearLayout g_hs_bottom_faceLayout;
	@BindView(R.id.g_hs_bottom_recorderLayout)
	LinearLayout g_hs_bottom_recorderLayout = null;
	@BindView(R.id.emoji_boardinate)
	ViewStub mBottomViewStub;

	@BindView(R.id.g_edittext)
	JVIEWAtoEditText g_edittext;

	// Bottom Row
	@BindView(R.id.g_button_addOperate_btn)
	Button g_button_addOperate_btn;

	@BindView(R.id.g_button_switchFaceKeyboard_btn)
	Button g_button_switchFaceKeyboard_btn;

	@BindView(R.id.bottom_text_and_record_row)
	View bottomTextAndRecordRowView;

	@BindView(R.id.g_button_voice)
	Button g_button_voice;

	@BindView(R.id.g_button_switchRecordKeyboard_btn)
	Button g_button_switchVoiceTextAdd_btn;

	@BindView(R.id.g_button_sendBtn)
	Button g_button_switchVoiceTextSend_btn;

	@BindView(R.id.bottom_voice_row)
	View bottomVoiceRowView;
	@BindDrawable(R.drawable.chat_voice)
	Drawable g_drawable_voice;
	@BindDrawable(R.drawable.chat_text_input)
	Drawable g_drawable_text;
	@BindDrawable(R.drawable.ic_chat_muc_mic)
	Drawable g_drawable_voic_nor;

	private ChatListAdapter chatAdapter = null;
	ArrayList<ConversationInfo> sucMessages = new ArrayList<>();
	ArrayList<ImChatBase> mucMessages = new ArrayList<>();
	public String chatType = null;
	public String roomId = null;
	private OrgTreeNode mucInfo = null;
	private ConfirmDialog noticeDialog = null;
	private boolean voiceInputShown = false;

	public MediaPlayer mediaPlayer = null;

	private boolean hasPendingSend = false;

	FacePanel emojiHelper = null;

	private boolean bottomViewShown = false;

	private final ChatHandler2 handler4 = new ChatHandler2(this);

	private String lastMessageKey;

	@BindView(R.id.voice_play_img)
	ImageView recordPlayImg;
	@BindView(R.id.voice_playing_bar)
	ProgressBar recordVoicePlayProBar;

	@BindView(R.id.imRecorderView)
	IxrarelImRecorderView imRecorderView;

	ConfirmDialog cacheHolder;
	Timer refreshTimer;
	int pendingCount;
	int savedIndex;

	public interface ActionCallback {
		void execute();
	}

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
				ImContactDetail contact = message.handler.fileInfo;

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
		EventTracker.sendEvent((byte) 8,
				new EventParams()
						.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
						.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
						.put("event_stamp", EventTracker.getTimestamp()).put("product_tag", "chat")
						.put("event_id", "voice").put("event_entrance", "input_bar")
						.put("action_tag", "click").put("event_param1", AppState.currentTab)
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
				EventTracker.sendEvent((byte) 8,
						new EventParams()
								.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("event_stamp", EventTracker.getTimestamp()).put("product_tag", "chat")
								.put("event_id", "plus").put("event_entrance", "input_bar")
								.put("action_tag", "click").put("event_param1", AppState.currentTab)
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
				EventTracker.sendEvent((byte) 8,
						new EventParams()
								.put("cid", CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("event_stamp", EventTracker.getTimestamp()).put("product_tag", "chat")
								.put("event_id", "face").put("event_entrance", "input_bar")
								.put("action_tag", "click").put("event_param1", AppState.currentTab)
								.put("event_param2", null).put("event_param3", null)
								.put("event_param_other", null));
				break;
			case 3:
				// Mode 3 changes no views here; it only requests the audio permission.
				ChatPermissionHelper.requestAudioPermission(this);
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
		return params.photos;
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
					handler4.sendMessage(handler4.obtainMessage(3, getString(R.string.IDS_CHAT_00049)));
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
				curSingleChat.targetUrl = currentChatTarget.address;
				curSingleChat.mode = 3;
				curSingleChat.expiry = DateUtils2.nowMillis();
				// lastActive adds AppUtils.timestamp to the local clock, for example 1000 + 50 =
				// 1050. chatId is idPrefix followed by that number.
				curSingleChat.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
				curSingleChat.chatId = AppState.idPrefix + curSingleChat.lastActive;
				// 2 marks an original-size image, 1 any other.
				curSingleChat.turn = isOriginal ? 2 : 1;
				curSingleChat.roomName = CommonUtils.getChannelCode();

				if (sucMessages == null) {
					return null;
				}
				// A single-chat message is posted to handler4 (what 100123) only if an equal one
				// is not already listed; the message is still returned and sent.
				if (!sucMessages.contains(curSingleChat)) {
					Message msg = Message.obtain(handler4, 100123);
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
				curMucChatBase.recordKey = UserSession.getInstance().getCurrentUser().recordId;

				curMucChatBase.sourceUrl = UserSession.getInstance().getUserId();
				curMucChatBase.targetUrl = UserSession.getInstance().getCurrentUser().address;
				curMucChatBase.mode = 3;
				curMucChatBase.expiry = DateUtils2.nowMillis();
				curMucChatBase.lastActive = DateUtils2.nowMillis() + AppUtils.timestamp;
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
				EventTracker.sendEvent((byte) 6,
						new EventParams()
								.put("aid", String.valueOf(ApiSession.getLoginUser().getId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("cid",
										CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("event_stamp", EventTracker.getTimestamp()).put("chat_type", "muc")
								.put("chat_id", roomId).put("chat_cid", null)
								.put("event_stamp", EventTracker.getTimestamp()).put("msg_type", "send_image"));
			}
			if (newMessage instanceof ConversationInfo) {
				IxrarelService.getInstance()
						.sendSingleChatMessage(rGUID, (ConversationInfo) newMessage, fileLocalFile, (byte) 2);
				EventTracker.sendEvent((byte) 6,
						new EventParams()
								.put("aid", String.valueOf(ApiSession.getLoginUser().getId()))
								.put("uid", CommonUtils.getAccountUserId(UserSession.getInstance().getUserId()))
								.put("cid",
										CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("event_stamp", EventTracker.getTimestamp()).put("chat_type", "suc")
								.put("chat_id",
										CommonUtils.getAccountUserId(
												UserSession.getInstance().getUserId()))
								.put("chat_cid",
										CommonUtils.getAccountDomain(UserSession.getInstance().getUserId()))
								.put("event_stamp", EventTracker.getTimestamp()).put("msg_type", "send_image"));
			}
			return newMessage;
		}
		else {
			handler4.sendMessage(handler4.obtainMessage(3, getString(R.string.IDS_CHAT_00049)));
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
}
