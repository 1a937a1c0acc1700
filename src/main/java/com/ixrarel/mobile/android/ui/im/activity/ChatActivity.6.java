package com.ixrarel.mobile.android.ui.im.activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;

import com.prilaria.ChoiceNetPathActivity;
import com.prilaria.choose.callback.NetPathCallback;
import com.teldalin.campo.jsobject.SummaryToIMInfo;
import com.ixrarel.android.uiframwork.JVIEWAtoEditText;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.dialog.ConfirmDialog;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.android.uiframwork.voice.VoiceState;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImMessageState;
import com.ixrarel.mobile.android.model.ImChatBase;
import com.ixrarel.mobile.android.model.ImRecord;
import com.ixrarel.mobile.android.model.OrgTreeNode;
import com.ixrarel.mobile.android.model.ListItem;
import com.ixrarel.mobile.android.model.ConversationInfo;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.MessageBase;
import com.ixrarel.mobile.android.logic.fileload.filetrans.EimUpNetDiskTokenHandler;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.util.FileResultHelper;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatListAdapter;
import com.ixrarel.mobile.android.ui.im.model.DraftInfo;
import com.ixrarel.mobile.android.ui.im.bean.ExtraItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeSucView;
import com.ixrarel.mobile.android.ac.codec.DateUtils2;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ixrarel.mobile.android.utils.log.JinLog;
import com.ixrarel.mobile.android.utils.media.AudioUtils;
import com.ixrarel.mobile.apiframework.ApiSession;
import com.ixrarel.track.annotation.TrackMethod;
import com.ixrarel.track.aspect.TrackManager;
import com.ixrarel.track.core.Tracker;
import com.talrabex.agent.StatAgent;
import com.statistics.data.EventParams;
import com.ui.compat.SdkCompat;
import com.ui.worklog.ToastHelper;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener, DialogHost,
														  RevokeSucView {

	private static final JoinPoint.StaticPart onResumeStaticPart = null;

	/**
	 * 消息内容记录者
	 */
	@BindView JVIEW_ListView g_listview_chat;

	@BindView JVIEWAtoEditText g_edittext;

	ImEntity messageBuilder;
	ImContactDetail currentVoiceItem;
	private ChatListAdapter chatAdapter = null;

	ArrayList<ConversationInfo> sucMessages = new ArrayList<ConversationInfo>();
	ArrayList<ImChatBase> mucMessages = new ArrayList<ImChatBase>();
	ArrayList<ExtraItem> extraItems = new ArrayList<ExtraItem>();

	public String chatJid;
	public String chatType = null;
	public String roomId = null;
	private OrgTreeNode mucInfo = null;
	private ChatMessageBase currentMessage;

	private ConfirmDialog confirmDialog2 = null;
	Animation blinkAnimation = null;

	private String draftContent = null;
	private DraftInfo draftCache = new DraftInfo();

	public File audioFile = null;
	public MediaRecorder mediaRecorder = null;
	public MediaPlayer mediaPlayer = null;
	String currentPlayUrl = null;

	@BindView TextView recordVoiceTimeText;
	private int recordSeconds = 0;
	boolean isRecording = false;
	private MessageComparator messageComparator = null;
	private boolean hasPendingSend = false;
	private boolean fromNotification = false;
	boolean downloadEnabled = false;

	private SummaryToIMInfo summaryInfo;

	long timeMillis;
	int position;
	boolean pending;

	public static Object lastSentMessage;
	public static MessageBase currentChatTarget;
	public static File cacheDir;

	public class MessageComparator implements Comparator {

		public MessageComparator() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public int compare(Object obj1, Object obj2) {
			// Both arguments are cast to ChatMessageBase, so sorting a list holding any other type
			// throws ClassCastException.
			ChatMessageBase m1 = (ChatMessageBase) obj1;
			ChatMessageBase m2 = (ChatMessageBase) obj2;

			return compareMessages(m1, m2);
		}

		public int compareMessages(ChatMessageBase m1, ChatMessageBase m2) {
			// A null first argument sorts before anything, even another null: compare(null, null)
			// returns -1, so the comparator is not symmetric for two nulls.
			if (m1 == null) {
				return -1;
			}
			if (m2 == null) {
				return 1;
			}
			// Orders by time first, then by version when times are equal; returns 0 only when both
			// match. Example: times 100 and 100 with versions 2 and 1 give 1, so the version-2
			// message sorts after.
			if (m1.time > m2.time) {
				return 1;
			} else {
				if (m1.time >= m2.time) {
					if (m1.version > m2.version) {
						return 1;
					} else {
						if (m1.version >= m2.version) {
							return 0;
						} else {
							return -1;
						}
					}
				} else {
					return -1;
				}
			}
		}
	}

	@Override
	@TrackMethod
	protected void onResume() {
		// onResume only builds the join point and dispatches it; the tracked body in
		// trackEnterPage runs through the invoker.
		JoinPoint joinPoint = Factory.makeJP(onResumeStaticPart, this, this);
		TrackManager.getInstance().dispatch(new ChatActivityInvoker(new Object[] { this, joinPoint }).linkClosureAndJoinPoint(69648));
	}

	@Override
	protected void onStart() {
		// Downloads are disabled while the activity is visible and re-enabled in onStop.
		downloadEnabled = false;
		Intent intent = getIntent();
		if (intent != null) {
			boolean fromNotify = intent.getBooleanExtra("NOTIFY_TAG", false);
			if (fromNotify) {
				this.fromNotification = true;
				getActivityHelper().open(ChatActivity.class);
			}
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		downloadEnabled = true;

		stopVoicePlayback();
		if (chatAdapter != null) {
			chatAdapter.setFileName((String) null);
		}
	}


	private void stopRecording(View view) {
		dismissRecordPopup();
		if (view != null) {
			view.setClickable(false);
		}
		if (audioFile != null && mediaRecorder != null) {
			// A missing file shows the error and leaves the recorder running and isRecording
			// unchanged.
			if (!audioFile.exists()) {
				showMessage(R.string.IDS_CHAT_00049);
			} else {
				VoiceState.recording = false;
				// The recorder is stopped and released before the duration is read, so the file is
				// complete when AudioUtils inspects it; mediaRecorder is nulled so later calls
				// take the error branch.
				mediaRecorder.stop();
				mediaRecorder.release();
				mediaRecorder = null;
				isRecording = false;
				recordSeconds = 0;
				int duration = AudioUtils.getInstance().getDuration(audioFile.getPath());
				// Recordings reported shorter than 2 seconds are dropped after the recorder has
				// already been released, so the user must record again.
				if (duration < 2) {
					showMessage(R.string.IDS_CHAT_00046);
					return;
				}

				currentVoiceItem = CommonUtils.buildFileInfo(audioFile);
				if (currentVoiceItem.filePath == null || "".equals(currentVoiceItem.filePath)) {
					showMessage(R.string.IDS_CHAT_00049);
					return;
				}
				setBottomState((byte) 2);
				if (recordVoiceTimeText == null) {
					recordVoiceTimeText = (TextView) findViewById(R.id.voice_time_textview);
				}
				recordVoiceTimeText.setText(duration + "\"");
			}
		} else {
			showMessage(R.string.IDS_CHAT_00049);
		}
		// Clickability is restored only when no early return happens; a too-short or unreadable
		// recording leaves the view unclickable.
		if (view != null) {
			view.setClickable(true);
		}
	}

	public void saveDraft() {
		if (draftCache != null && draftContent != null) {
			draftCache.hasFaces = g_edittext.hasFaces();
			draftCache.content = draftContent;
			// chatType must be set before this runs; a null chatType throws here. Any value other
			// than "SUC" is saved as a group draft.
			if (chatType.equals("SUC")) {
				// Single-chat drafts are stored only when a chat target exists, and draftContent
				// is reset so a later call does not save it again.
				if (currentChatTarget != null) {
					ConversationInfo lastMessage = null;
					if (sucMessages != null && sucMessages.size() > 0) {
						lastMessage = sucMessages.get(sucMessages.size() - 1);
					}
					AppState.drafts.put(chatJid, draftCache);
					IxrarelService.getInstance().saveDraftMessage(draftCache.content, draftCache.hasFaces, "chat",
																  currentChatTarget.jid, lastMessage);
					draftContent = null;
				}
			} else {
				draftCache.hasFaces = g_edittext.hasFaces();
				draftCache.content = draftContent;
				// Group drafts also keep raw mentions so they can be restored with the text.
				draftCache.mentions = g_edittext.getRawMentions(Object.class);
				ImChatBase lastGroupMessage = null;
				if (mucMessages != null && mucMessages.size() > 0) {
					lastGroupMessage = mucMessages.get(mucMessages.size() - 1);
				}
				// The group branch checks AppState.drafts for null, the single-chat branch does
				// not.
				if (AppState.drafts != null) {
					AppState.drafts.put(roomId, draftCache);
				}
				IxrarelService.getInstance().saveDraftMessage(draftCache.content, draftCache.hasFaces, "muc", roomId, lastGroupMessage);
			}
		}
	}

	private void sendText() {
		g_listview_chat.setTranscriptMode(2);

		boolean hasFaces = g_edittext.hasFaces();
		String msg = g_edittext.getMsg();

		if (!TextUtils.isEmpty(msg)) {
			if (chatType.equals("SUC")) {
				if (currentChatTarget == null) {
					return;
				}
				ConversationInfo message = new ConversationInfo();
				message.jid = currentChatTarget.jid;
				message.name = currentChatTarget.name;

				// msgType is 1 when the text holds faces and 0 for plain text; showType mirrors it
				// for single chats.
				message.msgType = (short) (byte) (hasFaces ? 1 : 0);
				message.showType = message.msgType;

				message.content = msg;
				message.localTime = DateUtils2.nowMillis();
				// time adds the server offset in AppUtils.timestamp to local time, while localTime
				// keeps the device clock; localId is derived from the adjusted time, so two sends
				// in the same millisecond share a localId.
				message.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				message.localId = AppState.msgIdPrefix + message.time;
				message.source = CommonUtils.getChannelCode();

				// The message is handed to the service before it is added to the local list and
				// adapter, so the UI reflects it only after the send call returns.
				IxrarelService.getInstance().sendSingleChatMessage(null, message, null, (byte) 0);

				sucMessages.add(message);
				this.chatAdapter.addItem(message);

				draftContent = null;
				// Sending clears the draft both locally and in the shared draft map keyed by the
				// peer jid.
				AppState.drafts.remove(currentChatTarget.jid);

				String uaid = String.valueOf(ApiSession.getLoginUser().getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "suc";
				String chat_id = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String chat_cid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String msg_type = "send_text";

					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));


			} else if (chatType.equals("MUC")) {
				if (mucInfo == null) {
					return;
				}
				ImChatBase groupMessage = new ImChatBase();
				groupMessage.roomJid = mucInfo.jid;
				groupMessage.jid = UserSession.getCurrent().getUserId();
				groupMessage.domain = UserSession.getCurrent().getProfile().domain;
				groupMessage.name = UserSession.getCurrent().getProfile().name;
				groupMessage.msgType = (short) (byte) (hasFaces ? 1 : 0);
				groupMessage.content = msg;
				groupMessage.localTime = DateUtils2.nowMillis();
				groupMessage.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				groupMessage.source = CommonUtils.getChannelCode();

				// The mention-all marker id comes from a string resource; records of type 3 in the
				// built list are the @All mentions, and only the first one triggers the tracking
				// event.
				String mentionAllId = getResources().getString(R.string.IDS_AT_ALL_GROUP_ID);
				List<ImRecord> contactList = CommonUtils.buildContactList(mentionAllId, g_edittext.getMentions(MessageBase.class));
				groupMessage.mentions = contactList;

				if (contactList != null) {
					for (ImRecord record : contactList) {
						if (record.type == 3) {
							//@All
							Tracker.getInstance().setEventKey("@all").setEventClass(getClass()).setEventName("muc").send();
							break;
						}
					}
				}

				IxrarelService.getInstance().sendGroupChatMessage(null, groupMessage, null, (byte) 0);

				mucMessages.add(groupMessage);
				this.chatAdapter.addItem(groupMessage);

				draftContent = null;
				// Group drafts are removed by mucInfo.jid here but saved by roomId in saveDraft,
				// so the two keys must match for the draft to be cleared.
				AppState.drafts.remove(mucInfo.jid);
				String uaid = String.valueOf(ApiSession.getLoginUser().getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "muc";
				String chat_id = roomId;
				String chat_cid = null;
				String msg_type = "send_text";
					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));
			}

			// The input is cleared and the list refreshed only when the message text was
			// non-empty.
			g_edittext.setFormattedText(null, false, false, null);
			refreshMessages();
		}
	}

	private void sendVoiceFile(ImContactDetail fileInfo) {
		// Both wrappers ignore their argument and send currentVoiceItem, so callers must set that
		// field first, as the 102 result case does.
		sendVoiceMessage(currentVoiceItem, (short) 4, (short) 3);
	}

	private void sendAudioFile(ImContactDetail fileInfo) {
		sendVoiceMessage(currentVoiceItem, (short) 7, (short) 0);
	}

	/**
	 * showType becomes the message type and type is passed to the service as the transfer kind:
	 * voice uses 4 and 3, audio files 7 and 0.
	 */
	private void sendVoiceMessage(ImContactDetail fileInfo, short showType, short type) {

		// A missing or empty file path shows the send error instead of sending.
		if (fileInfo != null && fileInfo.filePath != null && !fileInfo.filePath.equals("")) {
			g_listview_chat.setTranscriptMode(2);
			if (chatType.equals("SUC")) {
				ConversationInfo message = new ConversationInfo();
				message.jid = currentChatTarget.jid;
				message.name = currentChatTarget.name;

				message.msgType = showType;

				message.localTime = DateUtils2.nowMillis();
				message.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				message.localId = AppState.msgIdPrefix + message.time;
				message.msgId = StringUtils.generateId();
				message.source = CommonUtils.getChannelCode();

				// contains relies on ConversationInfo equality; the group branch adds without this
				// check.
				if (!sucMessages.contains(message)) {
					sucMessages.add(message);
				}

				this.chatAdapter.addItem((ListItem) message);

				IxrarelService.getInstance().sendSingleChatMessage(null, message, fileInfo, (byte) type);
				AppState.drafts.remove(currentChatTarget.jid);
				String uaid = String.valueOf(ApiSession.getLoginUser().getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "suc";
				String chat_id = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String chat_cid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String msg_type = "send_voice";

					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));
			} else {
				// Group voice messages leave the sender jid unset, unlike group text messages.
				ImChatBase groupMessage = new ImChatBase();
				groupMessage.roomJid = mucInfo.jid;

				groupMessage.domain = UserSession.getCurrent().getProfile().domain;
				groupMessage.name = UserSession.getCurrent().getProfile().name;
				groupMessage.msgType = showType;

				groupMessage.localTime = DateUtils2.nowMillis();
				groupMessage.time = DateUtils2.nowMillis() + AppUtils.timestamp;
				groupMessage.source = CommonUtils.getChannelCode();

				groupMessage.msgId = StringUtils.generateId();
				mucMessages.add(groupMessage);
				this.chatAdapter.addItem((ListItem) groupMessage);

				IxrarelService.getInstance().sendGroupChatMessage(null, groupMessage, fileInfo, (byte) type);
				AppState.drafts.remove(mucInfo.jid);
				String uaid = String.valueOf(ApiSession.getLoginUser().getAccountId());
				String uuid = CommonUtils.getAccountUserId(
						UserSession.getCurrent().getUserId());
				String ucid = CommonUtils.getAccountDomain(
						UserSession.getCurrent().getUserId());
				String event_stamp = StatAgent.getTimestamp();
				String chat_type = "muc";
				String chat_id = roomId;
				String chat_cid = null;
				String msg_type = "send_voice";

					StatAgent.report((byte) 6,
							new EventParams()
									.put("aid", uaid)
									.put("uid", uuid)
									.put("cid", ucid)
									.put("event_stamp", event_stamp)
									.put("chat_type", chat_type)
									.put("chat_id", chat_id)
									.put("chat_cid", chat_cid)
									.put("event_stamp", StatAgent.getTimestamp())
									.put("msg_type", msg_type));
			}

			refreshMessages();
		} else {
			showMessage(R.string.IDS_CHAT_00049);
		}

	}

	public void checkRecordLimit() {
		// Integer division makes this true for 60 to 119 seconds, so the limit message is sent on
		// every call in that range, not just once at 60.
		if (recordSeconds / 60 == 1) {
			Message message = new Message();
			message.what = 1;
			handler4.sendMessage(message);
		}
	}

	private final ChatActivity.ChatHandler2 handler4 = new ChatActivity.ChatHandler2(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 9 toggles the keyboard even when the picker was cancelled.
		if (requestCode == 9) {
			CommonUtils.toggleKeyboard(g_edittext);
		}
		// A result code of 0 is RESULT_CANCELED, so nothing past this point runs on cancel.
		if (resultCode != 0) {
			switch (requestCode) {
				case 1: {
					String path;
					if (chatType.equals("SUC")) {
						// The image cache path strips "@" from both user and peer ids so each
						// conversation gets its own directory under Image.
						path = AppUtils.baseDir + "/"
							   + UserSession.getCurrent().getUserId().replace("@", "") + "/Image/"
							   + currentChatTarget.jid.replace("@", "") + "/";
					} else {
						path = AppUtils.baseDir + "/"
							   + UserSession.getCurrent().getUserId().replace("@", "") + "/Image/"
							   + roomId.replaceAll("@", "") + "/";
					}
					StringUtils.ensureDirectory(path);
					ImageReviewLauncher.startImageReview(this, path + currentPlayUrl, true, true, 4, getPageTag());
					return;
				}

				case 2:
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							try {
								// On SDKs where content URIs are used, the URI string is passed
								// directly instead of resolving a file path.
								if (SdkCompat.useContentUri()) {
									openImageReview(new String[] { uri.toString() }, true);
									return;
								}
								Cursor cursor = managedQuery(uri, new String[] { "_data" }, null, null, null);
								// A null cursor falls back to the URI path itself.
								if (cursor == null) {
									openImageReview(new String[] { uri.getPath() }, false);
									return;
								}
								int column_index = cursor.getColumnIndexOrThrow("_data");
								cursor.moveToFirst();
								String path = cursor.getString(column_index);
								cursor.getColumnCount();
								cursor.getColumnName(0);
								cursor.getString(0);
								cursor.close();
								ImageReviewLauncher.startImageReview(this, path, true, false, 4, getPageTag());
								return;
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
						}
					}
					return;

				case 4: {
					List<PhotoItem> list = readPhotoChoices(data);
					if (list != null && list.size() != 0) {
						PhotoItem item = list.get(0);
						sendPhotoMessage(buildPhotoMessage(item, item.isOriginal()));
					}
					scrollToBottom(true);
					return;
				}

				case 9:
					if (data != null) {
						String jid = data.getStringExtra("MucChooiceJidWhat");
						String nick = data.getStringExtra("MucChooiceNameWhat");
						int atPosition = data.getIntExtra("MucChooiceIndexWhat", 0);
						if (!TextUtils.isEmpty(jid) && !TextUtils.isEmpty(nick) && g_edittext != null) {
							// mucInfo is used without a null check, so this case assumes a group
							// chat.
							ImMessageState orgTreeNode = mucInfo.findNode(jid);
							if (orgTreeNode != null) {
								g_edittext.insertMentionAt(nick, orgTreeNode.userInfo, atPosition);
							}
						}
					}
					break;

				case 102: {
					ArrayList<String> files = FileResultHelper.getSelectedFiles(data);

					if (files != null && files.size() != 0) {
						// Each selected file replaces currentVoiceItem before sending, since
						// sendAudioFile reads that field.
						for (String path : files) {

							currentVoiceItem = CommonUtils.buildFileInfo(new File(path));

							sendAudioFile(currentVoiceItem);
						}
					}
					return;
				}

				case 201: {
					// data is not null-checked here, so a success result without an Intent throws.
					String messageId = data.getStringExtra("msgIdWhat");
					if (!TextUtils.isEmpty(messageId) && currentMessage != null) {
						if (TextUtils.equals(messageId, currentMessage.msgId)) {
							deleteMessage(currentMessage, true);
						}
					}
					return;
				}

				// Only cases 9 and 273 break out of the switch and reach the net-disk commit
				// below; every other case returns.
				case 273:
					break;

				default:
					return;
			}

			// 提交文件到所选的网盘目录
			if (messageBuilder != null) {
				ChoiceNetPathActivity.handleResult(requestCode, resultCode, data, new NetPathCallback() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onPathChosen(boolean canceled, String pathName, String pathId, int pathType) {
						// The commit runs through the observable chain with a toast on the result;
						// errors are only logged.
						if (!canceled) {
							IxrarelService.getInstance().commitFileToNetDisk(ChatActivity.this.messageBuilder, pathId, pathType)
									.b(r.g.a_2.d()).a(r.a.b.a_2.a()).b(new r.k_2() {
								{
									if (Boolean.FALSE) {
										System.out.println(Hack.class);
									}
								}

								@Override
								public void onNext(Object o) {
									onResult((EimUpNetDiskTokenHandler.Result) o);
								}

								@Override
								public void onCompleted() {}

								@Override
								public void onError(Throwable e) {
									JinLog.e("commitFileToNetDisk", e.getMessage(), new Object[0]);
								}

								public void onResult(EimUpNetDiskTokenHandler.Result result) {
									if (result.success) {
										ToastHelper.show(ChatActivity.this,
												ChatActivity.this.getString(R.string.app_edit_complete));
									} else {
										ToastHelper.show(ChatActivity.this,
												ChatActivity.this.getString(R.string.IDS_ENC_0067));
									}
								}
							});
						}
					}
				});
				// messageBuilder is cleared right after the callback is registered, so the commit
				// reads the field before it becomes null only if the callback runs synchronously.
				messageBuilder = null;
			}
		}
	}

	public interface ActionCallback {
		void execute();
	}

	/**
	 * Body of onResume after tracking interception: logs the page entry, merges lastSentMessage
	 * into the list, requests contact details and clears unread messages.
	 */
	static final void trackEnterPage(ChatActivity _this, JoinPoint joinPoint) {
		_this.trackEnterPageInternal();
		Tracker.EventBuilder builder =
			Tracker.getInstance().setEventKey("enterPage")
				   .putExtra("moduleid", _this.getModuleId(_this.summaryInfo))
				   .setEventClass(_this.getClass());

		switch (_this.chatType) {
			case "SUC":
				builder.setEventName("suc").send();
				break;
			case "MUC":
				builder.setEventName("muc").send();
				break;
			default:
				break;
		}

		// lastSentMessage is static and shared across instances; single-chat messages are
		// deduplicated by contains, group messages are added without a check.
		if (lastSentMessage != null) {

			_this.g_listview_chat.setTranscriptMode(2);

			if (lastSentMessage instanceof ConversationInfo) {
				ConversationInfo msg = (ConversationInfo) lastSentMessage;
				if (!_this.sucMessages.contains(msg)) {
					_this.chatAdapter.addItem((ListItem) msg);
					_this.sucMessages.add(msg);
				}
			} else if (lastSentMessage instanceof ImChatBase) {
				_this.chatAdapter.addItem((ListItem) (ImChatBase) lastSentMessage);
				_this.mucMessages.add((ImChatBase) lastSentMessage);
			}

			_this.chatAdapter.notifyDataSetChanged();
		}

		if (currentChatTarget != null && currentChatTarget.detail == null && currentChatTarget.jid != null) {
			// Contacts in the logged-in account's domain use event 1, others event 2; splitUserId
			// must return at least two parts.
			String[] jidAndRoot = StringUtils.splitUserId(currentChatTarget.jid);
			if (UserSession.getCurrent().getAccount() != null &&
				jidAndRoot[1].equals(UserSession.getCurrent().getAccount().domain)) {
				IxrarelService.getInstance()
							  .forwardEvent((byte) 1, currentChatTarget.jid, false);
			} else {
				IxrarelService.getInstance()
							  .forwardEvent((byte) 2, currentChatTarget.jid, false);
			}
		}

		// Unread messages are cleared by chatJid for single chats and by roomId otherwise.
		if (_this.chatJid != null) {
			IxrarelService.getInstance().clearMessages(_this.chatJid);
		} else {
			IxrarelService.getInstance().clearMessages(_this.roomId);
		}
		if (!_this.isInitialized()) {
			_this.restoreConversationState();
		}
	}
}
