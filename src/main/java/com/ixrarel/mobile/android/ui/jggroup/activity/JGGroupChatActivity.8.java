package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.android.uiframwork.JUIBase_SmoothProgressBar;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.media.VoicePlayState;
import com.ixrarel.android.uiframwork.observer.WeakActivityListener;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.app2.ChatDataManager;
import com.ixrarel.mobile.android.util.log.Logger;
import com.ixrarel.mobile.android.logic.fileload.filetrans.task.FileTransferTask;
import com.ixrarel.mobile.android.mgt.session.ManagementNotice;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactAvatar;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.FileInfo;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.model.ImUserEntity;
import com.ixrarel.mobile.android.model.VersionInfo;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.BitmapCache;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.pub.common.TransferActions;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.ui.im.adapter.ChatBottomAdapter;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupErrorDialogHelper;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ui.jggroup.notice.GroupTypeLabel;
import com.ui.worklog.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Group chat screen: fields, the comparator that orders chat messages by time
// and the handler that reacts to chat events.
public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener,
    DialogHost, RevokeMucView, JGGroupView {

  public static Object sharedLock;

  ImEntity chatSession;

  View[] bottomPanelViews;

  ImageView avatarView;

  private RevokePresenter chatPresenter;

  private MessageSender mMessageSender;

  private ScheduledThreadPoolExecutor scheduler;

  // smooth Progress bar
  @BindView
  JUIBase_SmoothProgressBar g_smoothProgressBar;

  //get voice tip view
  @BindView
  JVIEWTextView g_tv_record;

  // ViewStub
  @BindView
  ViewStub mBottomViewStub;

  @BindView
  View networkStatusInfo;

  public String groupId = null;

  // get listview chat
  @BindView
  JVIEW_ListView g_listview_chat = null;

  // get textview name
  @BindView
  JVIEWTextView g_textview_name = null;

  // get imageview status
  @BindView
  JVIEWTextView g_imageview_status = null;

  ArrayList<ImGroupChat> chatMessages = new ArrayList<>();

  private GroupMessageAdapter chatAdapter = null;

  private ContactGroup groupInfo = null;

  private boolean adapterReady = false;

  Animation fadeOutAnimation = null;

  GridView bottomGridView = null;

  private ChatBottomAdapter bottomGridAdapter = null;

  private boolean finishAllOnExit = false;

  String imageFileName = null;

  public MediaRecorder mediaRecorder = null;

  public File recordFile = null;

  public MediaPlayer mediaPlayer = null;

  private boolean hasPendingSend = false;

  private boolean isPaused = false;

  private boolean bottomViewVisible = false;

  private MessageComparator messageComparator = null;

  boolean isRecording = false;

  private final ChatHandler scrollHandler = new ChatHandler(this);

  private final JGGroupChatActivity.DelayedChatAction faceShowTask = new JGGroupChatActivity.DelayedChatAction(this);

  private byte chatMode;

  private String currentPath;

  boolean hasPendingUpdate;

  boolean infoShown;

  public class MessageComparator implements Comparator {

    public MessageComparator() {
      // The condition is always false at runtime, so the body never runs; it only keeps a
      // reference to the Hack class in the constructor.
      if (Boolean.FALSE) {
        System.out.println(Hack.class);
      }
    }

    @Override
    public int compare(Object o, Object o2) {
      // Both arguments must be ChatMessageBase instances; any other element type in the sorted
      // list throws ClassCastException here.
      return compareMessages((ChatMessageBase) o, (ChatMessageBase) o2);
    }

    public int compareMessages(ChatMessageBase entry, ChatMessageBase entry2) {
      // Orders by lastActive, and on equal lastActive by sequence, so messages with the same
      // timestamp keep a stable order. For example lastActive 100/seq 3 against 100/seq 5 gives
      // -1, and 101/seq 1 against 100/seq 9 gives 1. Only equal lastActive and equal sequence give
      // 0.
      int i = ((entry.lastActive == entry2.lastActive
          && entry.sequence > entry2.sequence)
          || entry.lastActive > entry2.lastActive) ? 1
          : ((entry.lastActive == entry2.lastActive
            && entry.sequence < entry2.sequence)
            || entry.lastActive < entry2.lastActive) ? -1
              : 0;
      return i;
    }
  }

  public class ChatMessageHandler extends WeakActivityListener {

    @Override
    public void onEvent(WeakActivityListener listener, Object data) {

      Message msg = (Message) data;

      switch (msg.what) {
        case 7: {
          if (chatAdapter != null) {
            if (!hasPendingSend) {
              g_listview_chat.setRefresh(true);
            }
            IxrarelService.getInstance().refreshGroupInfo(groupInfo);
            chatAdapter.notifyDataSetChanged();
          }
          networkStatusInfo.setVisibility(View.GONE);
          break;
        }
        case 96: {
          ContactAvatar contactInfo = null;

          if (msg.obj != null) {
            contactInfo = (ContactAvatar) msg.obj;
            if (contactInfo.jid != null) {
              String userId = contactInfo.userId;
              if (msg.arg1 == 0 && msg.arg2 == 0) {
                BitmapCache.removeCache(userId);
              }
              if (g_listview_chat != null
                  && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
                g_listview_chat
                .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
              }
              if (chatAdapter != null) {
                chatAdapter.notifyDataSetChanged();
              }
            }
          }
          break;
        }
        case 101:
          if (g_smoothProgressBar != null) {
            g_smoothProgressBar.setVisibility(View.GONE);
          }
          break;
        case 102:
          hideLoading();
          if (msg.obj != null) {
            VersionInfo versionInfo = (VersionInfo) msg.obj;
            if (versionInfo.type != 8 && versionInfo.type != 5) {
              break;
            }
            networkStatusInfo.setVisibility(View.VISIBLE);
          }
          break;
        case 216:
          if (msg.obj != null && msg.obj instanceof ImUserEntity && ((ImUserEntity) msg.obj).errorCode != 0) {
            ImUserEntity user = (ImUserEntity) msg.obj;
            if (user.errorCode == 500) {
              // Error 500 opens the right panel of the matching chat message; with no match
              // nothing is opened and the list is not refreshed.
              ChatMessageBase message = findMatchingMessage((ImEntity) msg.obj, chatMessages);
              if (message != null) {
                TransferActions.openRightPanel(message.rightPanel, groupId);
              }
            }
            break;
          }
          // otherwise falls through and refreshes the list
        case 144:
        case 218:
        case 221:
        case 226: {
          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        }
        case 157: {
          byte state1 = (Byte) msg.obj;
          if (state1 == 4) {
            networkStatusInfo.setVisibility(View.VISIBLE);
          }
          Logger.error("NETWORK_STATE", String.valueOf(state1), new Object[0]);
          break;
        }
        case 179:
          if (mBottomViewStub != null && bottomViewVisible) {
            bottomGridAdapter.buildItems();
          }

          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        case 199:
          if (msg.arg1 == 0 && msg.arg2 == 0) {
            break;
          }
          updateEmptyView();
          break;
        case 201: {
          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          if (msg.obj != null && chatMessages != null) {
            ImGroupChat chatMessage = (ImGroupChat) msg.obj;
            for (ImGroupChat cm : chatMessages) {
              if (cm.sequence == chatMessage.sequence) {
                cm.content = chatMessage.content;
                cm.extraInfo = chatMessage.extraInfo;
              }
            }
          }
          // chatAdapter is used without a null check here, unlike the other branches.
          chatAdapter.notifyDataSetChanged();
          break;
        }
        case 202:
        case 514:
          if (chatAdapter != null && g_listview_chat != null
          && msg.obj != null) {
            ImGroupChat message3 = (ImGroupChat) msg.obj;
            if (groupId != null && groupId.equals(message3.subject)) {
              // Set when an incoming message matches a local copy, so it is updated in place
              // instead of being added twice.
              boolean replaced = false;
              g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_NORMAL);
              // a message sent by the current user replaces its local copy
              if (message3.sourceUrl.equals(UserSession.getInstance().getUserId())) {
                for (ImGroupChat message2 : chatMessages) {
                  // Mode 7 messages are matched by messageKey plus lastActive, and other modes by
                  // roomName plus messageKey. Only the first match is updated, because the loop
                  // breaks.
                  if (message3.mode == 7) {
                    if (message2.mode == 7
                        && message2.messageKey.equals(message3.messageKey)
                        && message2.lastActive == message3.lastActive) {
                      replaced = true;
                      message2.content = message3.content;
                      break;
                    }
                  } else {
                    if (message2.roomName != null && message2.roomName.equals(message3.roomName)
                        && message2.messageKey != null && message2.messageKey.equals(message3.messageKey)) {
                      replaced = true;
                      message2.content = message3.content;
                      break;
                    }
                  }
                }
              }

              if (!replaced) {
                chatMessages.add(message3);
              }

              // The list is re-sorted after every add or replace, so an appended message lands in
              // time order rather than at the tail.
              Collections.sort(chatMessages, messageComparator);

              chatAdapter.setItems(chatMessages);

              // A status of 1 skips the last-message update; every other status records this
              // message as the session's latest.
              if (message3.status != 1) {
                updateLastMessage(message3.targetUrl, message3.messageKey, true, message3.mode, message3.roomName);
              }
              // hasPendingSend suppresses pull-to-refresh, so the list refresh is only re-enabled
              // when no send is pending and there is at least one message.
              if (!hasPendingSend && chatMessages.size() > 0) {
                g_listview_chat.setRefresh(true);
              }
            }
          }
          break;
        case 203: {
          if (msg.arg1 == 0 && msg.arg2 == 0 && g_textview_name != null
              && msg.obj != null) {
            ContactGroup group = (ContactGroup) msg.obj;
            if (group != null) {
              g_textview_name.setText(group.dept);
              GroupTypeLabel.setGroupTypeStyle(group.groupName, group.ownerName, g_imageview_status);
            }
          }
          break;
        }
        case 204: {
          // Transcript mode is turned off before merging a history page, so the list does not jump
          // to the bottom while older messages are prepended.
          if (adapterReady && !isInfoShown()) {
            g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          @SuppressWarnings("unchecked")
          ArrayList<ImGroupChat> messages1 = (ArrayList<ImGroupChat>) msg.obj;
          if (g_listview_chat != null && chatAdapter != null) {
            // num is the count of merged messages. It is used as the selection index so the view
            // stays on the row that was on top before the page was inserted.
            int num = mergeMessages(messages1);
            chatAdapter.setItems(chatMessages);
            // adapterReady is consumed once: the first page after setup scrolls to the bottom and
            // posts message 100, and later pages keep their position.
            if (adapterReady && !isInfoShown()) {
              adapterReady = false;
              scrollToBottom(true);
              scrollHandler.sendEmptyMessage(100);
            } else {
              g_listview_chat.setSelection(num);
            }

            if (isPaused && g_smoothProgressBar != null) {
              g_smoothProgressBar.setVisibility(View.GONE);
            }

            // A page smaller than AppState.pageSize means history is exhausted. Refresh is then
            // disabled, and the tip says either that there is no more history or, when the list is
            // empty, that there are no messages at all.
            if (hasPendingSend
                && num < AppState.pageSize) {
              g_listview_chat.setRefresh(false);
              if (chatMessages.size() > 0) {
                if (g_tv_record != null) {
                  g_tv_record.setVisibility(View.VISIBLE);
                  g_tv_record.setText(getResources().getString(
                      com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00069));
                  g_tv_record.setAnimation(fadeOutAnimation);
                  // fadeOutAnimation is started here without a null check, so it must be set
                  // before a short page arrives while messages exist.
                  fadeOutAnimation.start();
                }
              } else {
                if (g_tv_record != null) {
                  g_tv_record.setVisibility(View.VISIBLE);
                  g_tv_record.setText(getResources().getString(
                      com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00070));
                }
              }
            } else {
              g_listview_chat.setRefresh(true);
              if (g_tv_record != null) {
                g_tv_record.setVisibility(View.GONE);
              }
              if (g_tv_record != null) {
                g_tv_record.setText("");
              }
            }

            g_listview_chat.finishRefresh();
            chatAdapter.notifyDataSetChanged();
          }
          // Runs even when the list or adapter is null, so g_listview_chat must be non-null
          // whenever message 204 is delivered.
          g_listview_chat
          .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);

          // hasPendingUpdate is a one-shot flag that runs the history cleanup after the first page
          // load and is then cleared.
          if (hasPendingUpdate) {
            Logger.debug("JGGroupChatActivity", "Start clean history messages ...", new Object[0]);
            // groupInfo must be set when hasPendingUpdate is true, or this call throws.
            IxrarelService.getInstance().updateSessionField(groupInfo.jid, 5000, 1000);
            hasPendingUpdate = false;
          }
          break;
        }
        case 207: {
          // if the error belongs to this group
          ContactGroup group = (ContactGroup) msg.obj;
          // msg.obj must be a non-null ContactGroup with a non-null jid, because neither is
          // checked before use.
          if (group.jid.equals(groupId)) {
            // Marks that leaving the screen after this validation error should finish all related
            // screens.
            finishAllOnExit = true;
            JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupChatActivity.this, group);
          }
          break;
        }
        case 215: {
          handleUploadResult(msg);
          break;
        }
        case 219: {
          if (g_listview_chat != null
              && g_listview_chat.getTranscriptMode() != JVIEW_ListView.TRANSCRIPT_MODE_DISABLED) {
            g_listview_chat
            .setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_DISABLED);
          }
          ImEntity entity = (ImEntity) msg.obj;
          // plays a downloaded voice message that was queued for automatic playback
          if (entity.contentType == 3) {
            boolean pending = AppState.pendingVoiceMessages.containsKey(entity.id);
            if (entity.sessionId != null && groupId != null && entity.sessionId.equals(groupId)) {
              // While audio plays or a recording is active, the queued entry is left in
              // pendingVoiceMessages, because the break skips the removal below.
              if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                if (chatAdapter != null) {
                  chatAdapter.notifyDataSetChanged();
                }
                break;
              }
              if (mediaRecorder != null) {
                if (chatAdapter != null) {
                  chatAdapter.notifyDataSetChanged();
                }
                break;
              }
              try {
                FileInfo fileInfo = entity.fileInfo;
                File file = new File(fileInfo.localPath);
                if (file.exists()) {
                  if (pending) {
                    ChatMessageBase voiceMessage = AppState.pendingVoiceMessages.get(entity.id);
                    IxrarelService.getInstance().updateMessageStatus((byte) 3, groupId, voiceMessage);
                    Uri uri = Uri.fromFile(file);
                    // MediaPlayer.create returns null if the file cannot be decoded. The resulting
                    // exception is caught below, which leaves the entry queued.
                    mediaPlayer = MediaPlayer.create(JGGroupChatActivity.this, uri);
                    chatAdapter.setPlayingMessage(voiceMessage.messageKey);
                    VoicePlayState.isPlaying = true;
                    mediaPlayer.start();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                      {
                        // The same always-false reference to Hack, inside the listener's instance
                        // initializer; it never prints.
                        if (Boolean.FALSE) {
                          System.out.println(Hack.class);
                        }
                      }

                      @Override
                      public void onCompletion(MediaPlayer player) {
                        stopVoicePlayback();
                        chatAdapter.setPlayingMessage((String) null);
                      }
                    });
                  }
                  // The queue entry is dropped once the file exists, whether or not it was played,
                  // so it is never played twice.
                  AppState.pendingVoiceMessages.remove(entity.id);
                } else {
                  showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_CHAT_00043);
                }
              } catch (Exception e1) {
                e1.printStackTrace();
              }
            } else {
              // A download for another session is only dequeued here, never played.
              AppState.pendingVoiceMessages.remove(entity.id);
            }
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        }
        case 220: {
          handleUploadError(msg);
          break;
        }
        case 224: {
          if (chatAdapter != null && g_listview_chat != null &&
              msg.obj != null && msg.getData() != null) {
            Serializable serializable = msg.getData().getSerializable("data");
            // The session id arrives in the bundle under "data". Only a match with this group
            // clears the list and reloads the first page.
            if (serializable != null && serializable.toString().equals(groupId)) {
              g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_NORMAL);
              setLoading(false);
              chatMessages.clear();
              IxrarelService.getInstance().loadMessageHistory(groupId, AppState.pageSize,
                      chatMessages, false, true);

            }
          }
          break;
        }
        case 229:
          if (g_listview_chat != null) {
            g_listview_chat.finishRefresh();
            String msessionId = (String) msg.getData().getSerializable("data");
            // The "data" extra must be present, because msessionId is dereferenced without a null
            // check.
            if (msessionId.equals(groupId)) {
              if (msg.arg1 == 0 && msg.arg2 == 0) {
                // A count below 21 sets hasPendingSend, which later stops pull-to-refresh on a
                // short page. A nonzero arg1 or arg2 means failure and shows a toast instead.
                if (msg.obj != null && Integer.parseInt(msg.obj.toString()) < 21) {
                  hasPendingSend = true;
                }
                IxrarelService.getInstance().loadMessageHistory(groupId, AppState.pageSize,
                    chatMessages, false, true);
                break;
              }
              showToast(getResources().getString(com.ixrarel.mobile.android.ixrarel.R.string.IDS_PHOTO_0012));
            }
          }
          break;
        case 232: {
          String key = (String) msg.getData().getSerializable("data");
          boolean self = (Boolean) msg.obj;
          if (groupId.equals(key)) {
            if (self) {
              // Each self-triggered event creates a new single-thread scheduler; the task fires
              // faceShowTask with action 0 after 10 seconds.
              scheduler = new ScheduledThreadPoolExecutor(1);
              faceShowTask.setAction(0);
              scheduler.schedule(faceShowTask, 10L, TimeUnit.SECONDS);
              if (g_listview_chat != null && chatMessages != null
                  && g_smoothProgressBar != null) {
                // Pull-to-refresh is enabled only when messages already exist, while the progress
                // bar signals the pending load.
                g_listview_chat.setRefresh(chatMessages.size() == 0 ? false : true);
                g_smoothProgressBar.setVisibility(View.VISIBLE);
              }
              break;
            }
            // An event from another user for this group only sets isPaused, which later hides the
            // progress bar after the next page load.
            isPaused = true;
          }
          break;
        }
        case 240: {
          if (msg.arg1 == 0 && msg.arg2 == 0) {
            ContactGroup group = (ContactGroup) msg.obj;
            if (group != null && g_textview_name != null) {
              g_textview_name.setText(group.dept);
              GroupTypeLabel.setGroupTypeStyle(group.groupName, group.ownerName, g_imageview_status);
            }
          }
          break;
        }
        case 274: {
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          // An upload is resent only while isRecording is set and the payload is a
          // FileTransferTask.
          if (isRecording && msg.obj != null && msg.obj instanceof FileTransferTask) {
            FileTransferTask session = (FileTransferTask) msg.obj;
            IxrarelService.getInstance().resendFile(session.packet, session.packet.name,
                (byte) session.packet.sex, session.packet.category, groupId);
          }
          break;
        }
        case 530: {
          // Invite results are only shown in chatMode 3. arg1 and arg2 both 0 with a payload means
          // success; other codes select the error text, and 20 is matched on arg1 while 30 is
          // matched on arg2.
          if (chatMode == 3) {
            if (msg.arg1 == 0 && msg.arg2 == 0 && msg.obj != null) {
              ToastUtil.show(getApplicationContext(), com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVITE);
              break;
            }
            if (msg.arg1 == 18) {
              showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_0);
            } else if (msg.arg1 == 20 || msg.arg2 == 30) {
              showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_1);
            } else if (msg.arg1 == 29) {
              if (AppUtils.thumbType == 0) {
                showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_3);
              } else {
                showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_2);
              }
            } else {
              showTitlePopup(com.prilaria.R.drawable.ic_prompt_alert, com.ixrarel.mobile.android.ixrarel.R.string.IDS_ENC_0067);
            }
          }
          break;
        }
        case 531: {
          if (msg.obj != null) {
            dismissWaitDialog();
            if (msg.arg1 == 0 && msg.obj != null) {
              ContactGroup group = (ContactGroup) msg.obj;
              ContactGroup gn = ChatDataManager.getInstance().getNotifyItem(groupId);
              // Falls back to type 5 when the group has no notify item, so the dialog always gets
              // a type.
              group.type = (short) (gn == null ? (short) 5 : gn.type);
              JGGroupErrorDialogHelper.getInstance().showValidateError(JGGroupChatActivity.this, group);
            } else {
              if (msg.arg1 == 18) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_0);
              } else if (msg.arg1 == 30) {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_JGGROUP_GROUP_INVAIL_1);
              } else {
                showMessage(com.ixrarel.mobile.android.ixrarel.R.string.IDS_ENC_0067);
              }
            }
          }
          break;
        }
        case 800: {
          hideLoading();
          String key = (String) msg.getData().getSerializable("data");
          // The response is applied only to the request for currentPath, and currentPath is then
          // cleared so a repeated reply is ignored.
          if (msg.obj != null && !TextUtils.isEmpty(currentPath)
              && currentPath.equals(key)) {
            String result = (String) msg.obj;
            mMessageSender.handleResponse(result, JGGroupChatActivity.this);
            currentPath = null;
          }
          break;
        }
        case 803:
        case 806: {
          hideLoading();
          if (chatAdapter != null && g_listview_chat != null
              && chatMessages != null && msg.obj != null) {
            g_listview_chat.setTranscriptMode(JVIEW_ListView.TRANSCRIPT_MODE_NORMAL);
            @SuppressWarnings("unchecked")
            ArrayList<ChatMessageBase> revokedMessages = (ArrayList<ChatMessageBase>) msg.obj;
            for (ChatMessageBase revoked : revokedMessages) {
              if (revoked instanceof ImGroupChat) {
                ImGroupChat revoked_message = (ImGroupChat) revoked;
                // Follow-up steps run only when the revoked message was actually replaced in the
                // visible list.
                if (chatPresenter.replaceInList(revoked_message, chatMessages)) {
                  clearLastMessageIfMatch(revoked_message.roomName);
                  stopVoiceFor(revoked_message);
                  dismissOperatePopup();
                }
              }
            }
          }
          break;
        }
        case 4102: {
          ManagementNotice notice = (ManagementNotice) msg.obj;
          if (notice != null) {
            IxrarelService.getInstance().handleManagementNotice(notice.id, notice.type, notice.data);
          }
          if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
          }
          break;
        }
        default:
          break;
      }
    }
  }
}
