package com.ixrarel.mobile.android.ui.jggroup.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindDrawable;
import butterknife.BindView;

import cn.dalderel.nuwa.Hack;
import com.ixrarel.android.uiframwork.JVIEWTextView;
import com.ixrarel.android.uiframwork.activity.UiConfig;
import com.ixrarel.android.uiframwork.dialog.host.DialogHost;
import com.ixrarel.android.uiframwork.fileuri.FileUris;
import com.ixrarel.android.uiframwork.photochoice.callback.PhotoProcessor;
import com.ixrarel.android.uiframwork.photochoice.model.PhotoItem;
import com.ixrarel.mobile.android.baseui.BaseActivity;
import com.ixrarel.mobile.android.baseui.JVIEW_ListView;
import com.ixrarel.mobile.android.config.AppUtils;
import com.ixrarel.mobile.android.config.MapSettings;
import com.ixrarel.mobile.android.config.session.UserSession;
import com.ixrarel.mobile.android.ixrarel.R;
import com.ixrarel.mobile.android.model.ChatMessageBase;
import com.ixrarel.mobile.android.model.ContactGroup;
import com.ixrarel.mobile.android.model.ImContactDetail;
import com.ixrarel.mobile.android.model.ImEntity;
import com.ixrarel.mobile.android.model.ImGroupChat;
import com.ixrarel.mobile.android.pub.AppState;
import com.ixrarel.mobile.android.pub.common.CommonUtils;
import com.ixrarel.mobile.android.pub.common.MediaPicker;
import com.ixrarel.mobile.android.pub.common.MessageSender;
import com.ixrarel.mobile.android.pub.common.PhotoChoiceManager;
import com.ixrarel.mobile.android.service.IxrarelService;
import com.ixrarel.mobile.android.support.ItemHelper;
import com.ixrarel.mobile.android.ui.im.activity.CanvasLauncher;
import com.ixrarel.mobile.android.ui.im.model.CanvasParams;
import com.ixrarel.mobile.android.ui.im.model.ListItem;
import com.ixrarel.mobile.android.ui.im.revoke.RevokeMucView;
import com.ixrarel.mobile.android.ui.im.revoke.RevokePresenter;
import com.ixrarel.mobile.android.ui.jggroup.adapter.GroupMessageAdapter;
import com.ixrarel.mobile.android.ui.jggroup.view.JGGroupView;
import com.ixrarel.mobile.android.ui.location.activity.AMapLocationActivity;
import com.ixrarel.mobile.android.ui.share.ShareWeb;
import com.ixrarel.mobile.android.ac.audio.AmrDurationReader;
import com.ixrarel.mobile.android.ac.codec.StringUtils;
import com.ui.worklog.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JGGroupChatActivity extends BaseActivity implements View.OnClickListener,
        DialogHost, RevokeMucView, JGGroupView {

  public static ContactGroup currentChat;

  // Touch listener of the hold-to-talk button
  private VoiceTouchListener touchListener;
  ImEntity imEntity;
  ImContactDetail fileInfo;
  ImageView imageView;
  private RevokePresenter chatPresenter;
  private MessageSender mMessageSender;
  @BindView(R.id.toast_text) JVIEWTextView g_textview_lastMSG;
  @BindView(R.id.voice_playing_bar) ProgressBar recordVoicePlayProBar;
  @BindView(R.id.voice_time_textview) TextView recordVoiceTimeText;
  public String groupId = null;
  @BindView(R.id.chat_listview) JVIEW_ListView g_listview_chat = null;
  private boolean isFaceChoiceShowing = false;
  private GridView faceGrid = null;
  ArrayList<ImGroupChat> chatMessages = new ArrayList<>();
  private GroupMessageAdapter chatAdapter = null;
  private LayoutInflater layoutInflater = null;
  Animation toastAppearAnim = null;
  Animation toastDisappearAnim = null;
  @BindView(R.id.toast_view) RelativeLayout g_rl_toast = null;
  @BindView(R.id.remind_text) JVIEWTextView g_textview_toast = null;
  @BindView(R.id.remindname_textview) JVIEWTextView g_textview_toname = null;
  private PopupWindow popupWindow = null;
  GridView operateGridView = null;
  @BindView(R.id.operate_add_btn) Button g_button_addOperate_btn = null;
  ArrayList<ListItem> attachedItems = new ArrayList<>();
  String imageFileName = null;
  @BindView(R.id.voice_button) Button g_button_voice = null;
  @BindDrawable(R.drawable.common_btn_speak_ov) public Drawable g_drawable_voice = null;
  @BindDrawable(R.drawable.common_btn_speak) public Drawable g_drawable_voic_nor = null;
  public MediaRecorder mediaRecorder = null;
  public File recordFile = null;
  // True while a voice message is being recorded
  boolean inputLocked = false;
  public MediaPlayer mediaPlayer = null;
  private View recordPopView = null;
  private TextView recordPopText = null;
  private PopupWindow recordPopup = null;
  private int recordSeconds = 0;
  private final ChatHandler handler6 = new ChatHandler(this);
  // Key of the message shown in the last-message banner
  private String groupName;
  private String currentPath;
  boolean hasPendingUpdate;

  private void revokeMessage(ChatMessageBase parentMessage) {
    // Network state 4 stops the revoke before the presenter is called.
    if (AppState.networkState == 4) {
      showMessage(R.string.IDS_OTHER_00147);
      return;
    }
    // The presenter returning false sends the message to the room-name check; an empty room name
    // shows a notice and nothing is tracked.
    if (!chatPresenter.revokeMessage(parentMessage, "GROUP")) {
      currentPath = parentMessage.roomName;
      if (TextUtils.isEmpty(currentPath)) {
        mMessageSender.showNotice(R.string.IDS_CHAT_REVOKE_DIALOG_MESSAGE03,
            (MessageSender.SendCallback) null, this);
        return;
      }
      chatPresenter.trackRevoke(parentMessage, "GROUP");
    }
  }

  void launchCamera() {
    PhotoChoiceManager.getInstance().setListener(null);
    try {
      isFaceChoiceShowing = true;
      // The flag is set before anything that can throw and reset in the catch, so a failed camera
      // launch does not leave it set.
      imageFileName = ItemHelper.buildMediaFileName((byte) 2, ".jpg");
      // The user id has "@" removed for this camera path, while the gallery and audio paths below
      // keep it unchanged.
      String dir = AppUtils.baseDir
          + "/"
          + UserSession.getInstance().getUserId().replace("@", "")
          + "/Image/"
          + groupId
          + "/";
      StringUtils.createDirectory(dir);
      File out = new File(dir, imageFileName);
      Uri uri = FileUris.getUri(self(), out);
      Intent intent = createImageCaptureIntent(uri);
      // The output Uri is put on the intent again here, after createImageCaptureIntent, so the
      // camera writes to the file built above.
      intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
      startActivityForResult(intent, 1);
      setBottomPanelMode((byte) 0);
    } catch (Exception e) {
      isFaceChoiceShowing = false;
      showMessage(com.prilaria.R.string.no_camera);
    }
  }

  private void setupOperateListener() {
    AdapterView.OnItemClickListener g_operate_gridView_clickListener =
        new AdapterView.OnItemClickListener() {
      {
        // Boolean.FALSE unboxes to false, so this block never runs; it only keeps a reference to
        // Hack in this class.
        if (Boolean.FALSE) {
          System.out.println(Hack.class);
        }
      }

      @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        final ListItem item = (ListItem) parent.getItemAtPosition(position);
        // Actions 0, 1 and 2 break out to reset the add button's background; a disabled item and
        // actions 3 and 4 return before that.
        switch (item.action) {
          case 0: {
            if (item.enabled) {
              isFaceChoiceShowing = false;
              try {

                String pathTmp = AppUtils.baseDir
                    + "/"
                    + UserSession.getInstance().getUserId()
                    + "/Image/"
                    + groupId
                    + "/";
                StringUtils.createDirectory(pathTmp);

                PhotoChoiceManager.getInstance()
                    .openPhotoChoiceDefault(JGGroupChatActivity.this, 2, 0, pathTmp, groupId,
                        new PhotoProcessor() {
                          {
                            if (Boolean.FALSE) {
                              System.out.println(Hack.class);
                            }
                          }

                          @Override public void onProcessed(List<PhotoItem> itemList,
                              Object object) {
                            // The result of process() comes back here; only ImGroupChat entries in
                            // a List are added to the adapter and to chatMessages.
                            if (object != null) {
                              if (object instanceof List) {
                                List messageList = (List) object;
                                if (handler6 != null && g_listview_chat != null && chatMessages
                                    != null) {
                                  // Transcript mode 2 keeps the list scrolled to the newest item
                                  // as messages are added.
                                  g_listview_chat.setTranscriptMode(2);
                                  for (int i = 0; i < messageList.size(); i++) {

                                    if (messageList.get(i) != null) {
                                      final Object message = messageList.get(i);
                                      if (message != null) {
                                        if (message instanceof ImGroupChat) {
                                          chatAdapter.addItem((ImGroupChat) message);
                                          chatMessages.add((ImGroupChat) message);
                                        }

                                        // Selecting count - 1 moves to the last row after each
                                        // entry, including entries that are not group chat
                                        // messages.
                                        g_listview_chat.setSelection(chatAdapter.getCount() - 1);
                                      }
                                    }
                                  }
                                }
                              }

                              scrollToBottom(true);
                            }
                          }

                          @Override public Object process(List<PhotoItem> itemList) {
                            return buildImageMessages(itemList);
                          }
                        });
              } catch (Exception exception) {
                showMessage(com.prilaria.R.string.no_fhotozoom);
              }
              setBottomPanelMode((byte) 0);
              break;
            }
            return;
          }

          case 1: {
            if (item.enabled) {
              JGGroupChatPermissionHelper.takePhotoWithCheck(JGGroupChatActivity.this);
              break;
            }
            return;
          }

          case 2: {

            // Location sharing is refused on network state 4 whether or not the item is enabled.
            if (AppState.networkState == 4) {
              showMessage(R.string.IDS_OTHER_00147);
              return;
            }

            JGGroupChatPermissionHelper.shareLocationWithCheck(JGGroupChatActivity.this);
            break;
          }

          case 3: {
            if (item.enabled) {
              // The storage check returns early with a message when hasEnoughStorage(5) is true.
              if (CommonUtils.hasEnoughStorage(5)) {
                showMessage(R.string.IDS_OTHER_00142);
                return;
              }
              CanvasParams canvasParams = new CanvasParams();
              canvasParams.type = "JGGROUP";
              canvasParams.groupId = groupId;
              canvasParams.action = "REVIEW_SEND";
              CanvasLauncher.startCanvasActivity(JGGroupChatActivity.this, canvasParams, null,
                  false);
              setBottomPanelMode((byte) 0);
            }
            return;
          }
          case 4: {
            if (item.enabled) {
              MediaPicker.pickMedia(JGGroupChatActivity.this, 1);
              setBottomPanelMode((byte) 0);
            }
            return;
          }
          default:
            break;
        }

        g_button_addOperate_btn.setBackgroundDrawable(g_drawable_voice);
      }
    };

    faceGrid.setOnItemClickListener(g_operate_gridView_clickListener);
  }

  private void onBannerClientRemove(Object object) {
    ImGroupChat chatMessage = (ImGroupChat) object;
    String text = chatMessage.shareInfo.title;
    String url = chatMessage.shareInfo.url;
    // A null or empty url opens nothing; the title alone is not used.
    if (url != null && !"".equals(url)) {
      Intent intent = new Intent(this, ShareWeb.class);
      intent.putExtra("url", url);
      intent.putExtra("title", text);
      startActivity(intent);
    }
  }

  public void openLocation(double latitude, double longitude, String address, String senderId) {
    Intent intent = new Intent(this, AMapLocationActivity.class);
    intent.putExtra("lat", latitude);
    intent.putExtra("lng", longitude);
    intent.putExtra("des", address);
    intent.putExtra("CLIENTID", senderId);
    // The request source is kept in MapSettings before the map screen is started with request code
    // 3.
    MapSettings.requestFrom = 2;
    intent.putExtra("formid", groupId);
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
    startActivityForResult(intent, 3);
    overridePendingTransition(com.ui.worklog.R.anim.slide_right_in,
        com.ui.worklog.R.anim.slide_left_out);
  }

  public void playVoice(ChatMessageBase messageBase, byte x) {
    try {
      String currentPlaying = chatAdapter.getSearchKey();
      // A second tap on the message that is playing stops it. Any other tap stops the current
      // playback and starts the tapped file.
      if (mediaPlayer != null
          && mediaPlayer.isPlaying()
          && currentPlaying != null
          && messageBase.messageKey.equals(currentPlaying)) {
        stopVoicePlayback();
        chatAdapter.setSearchKey(null);
      } else {
        ImContactDetail fileItem = messageBase.handler.detail;
        File avtFile = new File(fileItem.name);
        if (avtFile.exists()) {
          IxrarelService.getInstance().onFileSendFinished((byte) 3, groupId, messageBase);
          Uri uri = Uri.fromFile(avtFile);

          // The old player is released before a new one is created, so only one MediaPlayer is
          // ever held in mediaPlayer.
          stopVoicePlayback();
          mediaPlayer = MediaPlayer.create(this, uri);
          // The adapter's search key holds the key of the message that is playing; the tap check
          // above and stopVoiceFor rely on it.
          chatAdapter.setSearchKey(messageBase.messageKey);
          UiConfig.enabled = true;
          mediaPlayer.start();

          // On completion the player is released and the key is cleared, so the next tap on the
          // same message starts it again.
          mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            {
              if (Boolean.FALSE) {
                System.out.println(Hack.class);
              }
            }

            @Override public void onCompletion(MediaPlayer player) {
              stopVoicePlayback();
              chatAdapter.setSearchKey(null);
            }
          });
        } else {
          showMessage(R.string.IDS_CHAT_00043);
        }
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  private void stopVoiceFor(ChatMessageBase messageBase) {
    if (chatAdapter != null) {

      String searchKey = chatAdapter.getSearchKey();
      // Playback stops only if the given message is the one that is playing; other messages leave
      // it running.
      if (!TextUtils.isEmpty(searchKey) && searchKey.equals(messageBase.messageKey)) {
        stopVoicePlayback();
        chatAdapter.setSearchKey(null);
      }
    }
  }

  protected void setupVoiceButton() {
    // Both listeners are cleared first, so the button ends up with only the shared touch listener.
    // The listener is created once and reused.
    g_button_voice.setOnTouchListener(null);
    g_button_voice.setOnClickListener(null);

    if (touchListener == null) {
      touchListener = new VoiceTouchListener();
    }
    g_button_voice.setOnTouchListener(touchListener);
    g_button_voice.setBackgroundDrawable(g_drawable_voic_nor);
    g_button_voice.setText(getResources().getString(R.string.IDS_CHAT_00034));
  }

  // Time of the last press on the record button
  long lastActionTime;

  public void startRecordAndShowPop(View view) {
    if (view != null) {
      view.setClickable(false);
    }
    long presstime = System.currentTimeMillis();
    // A second press within one second is ignored
    if ((lastActionTime != 0) && (presstime - lastActionTime < 1000) && (presstime
        - lastActionTime > 0)) {
      lastActionTime = 0;
      return;
    }
    lastActionTime = System.currentTimeMillis();
    stopVoicePlayback();
    chatAdapter.setSearchKey(null);
    showRecordPopup();
    UiConfig.enabled = true;
    try {

      String path = AppUtils.baseDir
          + "/"
          + UserSession.getInstance().getUserId()
          + "/Audio/"
          + groupId
          + "/";
      StringUtils.createDirectory(path);
      recordFile = new File(new File(path), ItemHelper.buildMediaFileName((byte) 3, ".amr"));
      mediaRecorder = new MediaRecorder();
      mediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
      mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
      mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
      mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
      mediaRecorder.prepare();
      mediaRecorder.start();
      // Set only after start() succeeds, so the timer thread below starts only for a recorder that
      // is actually running.
      inputLocked = true;

      new Thread() {
        {
          if (Boolean.FALSE) {
            System.out.println(Hack.class);
          }
        }

        @Override public void run() {
          // The loop runs until finishRecording clears inputLocked; each pass reports the time and
          // then adds one to recordSeconds, about once per second.
          while (inputLocked) {
            updateRecordTime();
            recordSeconds++;
            try {
              Thread.sleep(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }.start();
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    if (view != null) {
      view.setClickable(true);
    }
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    JGGroupChatPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
  }

  // Tells the handler once a recording has reached one minute
  public void updateRecordTime() {
    // Integer division makes this true while recordSeconds is 60 through 119, so the handler may
    // get message 1 on every tick in that range, not only once.
    if (recordSeconds / 60 == 1) {
      Message message = new Message();
      message.what = 1;
      handler6.sendMessage(message);
    }
  }

  public void showRecordPopup() {
    // A new popup is built on every call, so the earlier one is no longer held; dismissRecordPopup
    // only reaches the latest.
    recordPopView = layoutInflater.inflate(com.prilaria.R.layout.record_layout, null);
    recordPopText = (TextView) recordPopView.findViewById(com.prilaria.R.id.popaudio_tv);
    int width = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popwidth);
    int height = (int) getResources().getDimension(com.prilaria.R.dimen.recordAudio_popheigth);
    recordPopup = new PopupWindow(recordPopView, width, height);
    if (recordPopup != null && !recordPopup.isShowing()) {
      recordPopup.setFocusable(true);
      recordPopText.setText(getResources().getString(com.prilaria.R.string.recording));
      recordPopup.showAtLocation(recordPopup.getContentView(), Gravity.CENTER, 0, 0);
      recordPopup.update();
    }
  }

  private void finishRecording(View view) {
    if (view != null) {
      view.setClickable(false);
    }
    dismissRecordPopup();
    // A missing file or recorder means no usable recording, so the recorder is neither stopped nor
    // released on this path.
    if (recordFile == null
        || mediaRecorder == null
        || (recordFile != null && !recordFile.exists())) {
      showMessage(R.string.IDS_CHAT_00049);
    } else {
      UiConfig.enabled = false;
      mediaRecorder.stop();
      mediaRecorder.release();
      mediaRecorder = null;
      inputLocked = false;
      recordSeconds = 0;

      // Recordings under 2 seconds, as read from the AMR file, are refused. The recorder has
      // already been released at this point, so returning leaves no open recorder.
      int time = AmrDurationReader.getInstance().getDuration(recordFile.getPath());
      if (time < 2) {
        showMessage(R.string.IDS_CHAT_00046);
        return;
      }
      fileInfo = CommonUtils.buildFileInfo(recordFile);
      // A null or empty email on the built file info counts as a failed recording.
      if (fileInfo.email == null || fileInfo.email.equals("")) {
        showMessage(R.string.IDS_CHAT_00049);
        return;
      }
      setInputMode((byte) 2);
      if (recordVoiceTimeText == null) {
        recordVoiceTimeText = (TextView) findViewById(R.id.voice_time_textview);
      }
      // The duration is shown with a trailing double quote, so 5 seconds reads as 5".
      recordVoiceTimeText.setText(time + "\"");
    }

    if (view != null) {
      view.setClickable(true);
    }
  }

  public void dismissRecordPopup() {
    // The references are cleared only when the popup was showing.
    if (recordPopup != null && recordPopup.isShowing()) {
      recordPopup.dismiss();
      recordPopup = null;
      recordPopView = null;
    }
  }

  /**
   * Releases the player and nulls it, so a later isPlaying check cannot reach a released player.
   * The play icon is restored only when the progress bar is visible.
   */
  public void stopVoicePlayback() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      UiConfig.enabled = false;
      mediaPlayer.release();
      mediaPlayer = null;

      if (recordVoicePlayProBar != null) {
        if (recordVoicePlayProBar.getVisibility() == View.VISIBLE) {
          findViewById(R.id.voice_play_img).setVisibility(View.VISIBLE);
          findViewById(R.id.voice_playing_bar).setVisibility(View.GONE);
        }
      }
    }
  }

  /**
   * Returns false only when the file does not exist. A missing viewer shows a toast but still
   * returns true.
   */
  private boolean openFileWithViewer(ImContactDetail fileInfo) {
    boolean openSuccess = true;
    File toOpenFile = new File(fileInfo.name);
    if (toOpenFile.exists()) {
      Intent intent = new Intent();
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction("android.intent.action.VIEW");
      intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      String type = StringUtils.getMimeType(toOpenFile.getName());
      intent.setDataAndType(FileUris.getUri(this, toOpenFile), type);
      try {
        startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show(this, R.string.filetype_nofound);
      }
    } else {
      openSuccess = false;
    }
    return openSuccess;
  }

  void hideEmptyView() {
    // Location mode 0 and zero coordinates with empty strings open the map screen without a given
    // place.
    MapSettings.locationMode = 0;
    openLocation(0.0, 0.0, "", "");
    setBottomPanelMode((byte) 0);
  }

  private void clearLastMessageIfMatch(String key) {
    // The banner is hidden only for the key it is showing, so removing another message leaves it.
    if (!TextUtils.isEmpty(key) && key.equals(this.groupName)) {
      g_textview_lastMSG.setVisibility(View.GONE);
      this.groupName = null;
    }
  }

  private void updateLastMessage(String nickName, String text, final boolean isDevice,
      final int type, String name) {

    if (g_textview_lastMSG != null) {
      // The colon is added before the visibility check, so every shown banner reads as
      // "nick:text".
      nickName += ":";
      // When isDevice is false the banner is hidden and the stored key is cleared.
      if (!isDevice) {
        g_textview_lastMSG.setVisibility(View.GONE);
        this.groupName = null;
        return;
      }
      // The key is stored before the type switch, so type 7 hides the banner but keeps its key for
      // clearLastMessageIfMatch.
      this.groupName = name;
      g_textview_lastMSG.setVisibility(View.VISIBLE);
      switch (type) {
        case 0:
          g_textview_lastMSG.setText(nickName + text);
          break;
        case 1:
          g_textview_lastMSG.setFormattedText(nickName + text, true, false);
          break;
        case 3:
          g_textview_lastMSG.setText(nickName + getResources().getString(
              R.string.IDS_MESSAGE_00069));
          break;
        case 4:
          g_textview_lastMSG.setText(nickName + getResources().getString(
              R.string.IDS_MESSAGE_00070));
          break;
        case 6:
          g_textview_lastMSG.setText(nickName + getResources().getString(
              R.string.IDS_MESSAGE_00076));
          break;
        case 7:
          g_textview_lastMSG.setVisibility(View.GONE);
          break;
        default:
          break;
      }
    }
  }

  public void showNextToast() {

    // Shows the first queued item. It is removed from the queue only when an appear animation
    // exists, so without one the same item is shown again on the next call.
    if (attachedItems.size() > 0) {
      ListItem appear = attachedItems.get(0);
      g_textview_toname.setText(appear.title);
      g_textview_toast.setText(appear.detail == null ? "" : appear.detail.toString());

      if (toastAppearAnim != null) {

        // An animation that has already run is started again; a fresh one only needs to be
        // attached to the view.
        if (toastAppearAnim.hasStarted()) {
          g_rl_toast.setAnimation(toastAppearAnim);
          toastAppearAnim.start();
        } else {
          g_rl_toast.setAnimation(toastAppearAnim);
        }

        attachedItems.remove(appear);
      }
    }
  }

  /**
   * The service is told first, then the message is removed from both the adapter and the local
   * list so they stay in step.
   */
  public void removeMessage(ChatMessageBase data, boolean removeFile) {
    IxrarelService.getInstance().onMessageRemoved(data, removeFile);
    chatAdapter.removeItem(data);
    chatMessages.remove(data);
  }

  /**
   * Does nothing when there is no popup or it is already hidden.
   */
  public void dismissOperatePopup() {
    if (popupWindow != null) {
      if (popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    }
  }
}
